-- The utility module's Jira-export table (jiraExportDataSource), MariaDB.
CREATE TABLE IF NOT EXISTS jira_export_activity (
	id INT NOT NULL,
	author VARCHAR(255),
	start_date DATE,
	internal_token VARCHAR(255),
	sd_token VARCHAR(255),
	epic VARCHAR(255),
	title TEXT,
	descr LONGTEXT,
	durata INT,
	elaborato SMALLINT,
	activityId DECIMAL(19,4),
	PRIMARY KEY (id)
);

