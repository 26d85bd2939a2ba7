-- The utility module's own tables (quixproDataSource), MariaDB.
CREATE TABLE IF NOT EXISTS counter (
	name VARCHAR(255) NOT NULL,
	value BIGINT,
	PRIMARY KEY (name)
);

CREATE TABLE IF NOT EXISTS am_activity (
	id BIGINT NOT NULL,
	hourinvoice BIGINT,
	activitytypeid INT,
	user VARCHAR(255),
	projectid BIGINT,
	date DATE,
	lenght DECIMAL(19,4),
	starttime VARCHAR(10),
	endtime VARCHAR(10),
	description TEXT,
	location VARCHAR(255),
	distance INT,
	realdistance INT,
	triplenght INT,
	createuser VARCHAR(255),
	createdate DATE,
	updateuser VARCHAR(255),
	updatedate DATE,
	category VARCHAR(255),
	token VARCHAR(255),
	transfer INT,
	transferDesc VARCHAR(255),
	totusercost INT,
	tottransfercost INT,
	tottripcost INT,
	approval INT,
	whoApproved VARCHAR(255),
	whenDate DATE,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS am_contract (
	id BIGINT NOT NULL,
	name VARCHAR(255),
	description TEXT,
	type VARCHAR(10),
	startdate DATETIME(3),
	enddate DATETIME(3),
	responsible VARCHAR(255),
	totalamount DECIMAL(19,4),
	worktripfee DECIMAL(19,4),
	createuser VARCHAR(255),
	createdate DATETIME(3),
	updateuser VARCHAR(255),
	updatedate DATETIME(3),
	crmContractId VARCHAR(36),
	status VARCHAR(50),
	lunchAmount DECIMAL(19,4),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS am_contractfee (
	id BIGINT NOT NULL,
	contractId BIGINT,
	productCode VARCHAR(255),
	fee DECIMAL(19,4),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS am_workrole (
	id BIGINT NOT NULL,
	name VARCHAR(255),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS am_project (
	id BIGINT NOT NULL,
	name VARCHAR(255),
	companycode VARCHAR(50),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS crm_company (
	code INT NOT NULL,
	name VARCHAR(255),
	PRIMARY KEY (code)
);

CREATE TABLE IF NOT EXISTS qst2_activity (
	id BIGINT NOT NULL,
	date DATE,
	lenght DECIMAL(19,4),
	description TEXT,
	token VARCHAR(255),
	creationdate DATETIME(3),
	ytworkitemid VARCHAR(255),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS yt_issue (
	idissue VARCHAR(50) NOT NULL,
	projectshortname VARCHAR(50),
	summary TEXT,
	description LONGTEXT,
	created DATETIME(3),
	updated DATETIME(3),
	updatername VARCHAR(255),
	updaterfullname VARCHAR(255),
	reportername VARCHAR(255),
	reporterfullname VARCHAR(255),
	commentscount INT,
	votes INT,
	priority VARCHAR(50),
	state VARCHAR(50),
	type VARCHAR(50),
	subsystem VARCHAR(255),
	estimation INT,
	spenttime INT,
	nc VARCHAR(255),
	creatornotified BOOLEAN,
	parentid VARCHAR(50),
	parentsummary TEXT,
	parentprojectid VARCHAR(50),
	PRIMARY KEY (idissue)
);

