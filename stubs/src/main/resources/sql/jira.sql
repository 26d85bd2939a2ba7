-- Stand-in for the Jira database that the utility module reads (an outside system, not shipped with it):
-- only the tables and columns that the module's SQL names, so its jobs run against a local MariaDB.

CREATE TABLE IF NOT EXISTS worklog (
	id BIGINT,
	issueid BIGINT,
	author VARCHAR(255),
	startdate DATE,
	worklogbody TEXT,
	timeworked BIGINT,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS jiraissue (
	id BIGINT,
	issuenum BIGINT,
	project BIGINT,
	summary VARCHAR(255),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS project (
	id BIGINT,
	pkey VARCHAR(255),
	pname VARCHAR(255),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS issuelink (
	id BIGINT,
	linktype BIGINT,
	source BIGINT,
	destination BIGINT,
	PRIMARY KEY (id)
);
