-- Stand-in for the tables of the shared commons library's Quartz helpers (it.norvitra.commons.quartz,
-- not shipped with this project), as the stand-in in stubs/src/main/java/it/norvitra/commons/quartz
-- reads and writes them (MariaDB), in the database of the bean commonsDataSource.
-- execstatus: 1 idle, 2 running; lastexecutionresult: 1 success, 0 failure;
-- log levels (level, debuglevelexec): 1 error, 2 warning, 3 info.

CREATE TABLE IF NOT EXISTS sys_job (
	id BIGINT NOT NULL AUTO_INCREMENT,
	idtype BIGINT NOT NULL DEFAULT 0,
	job_name VARCHAR(255),
	classname VARCHAR(255) NOT NULL,
	codcompany VARCHAR(50),
	context VARCHAR(255),
	hostname VARCHAR(255),
	port INT NOT NULL DEFAULT 0,
	j_user VARCHAR(255),
	j_password VARCHAR(255),
	mailto VARCHAR(1000),
	enable INT NOT NULL DEFAULT 1,
	execstatus INT NOT NULL DEFAULT 1,
	debuglevelexec INT NOT NULL DEFAULT 1,
	lastexecution DATETIME,
	lastexecutionresult INT NOT NULL DEFAULT 1,
	nextexecution DATETIME,
	numberofexecution INT NOT NULL DEFAULT 0,
	progress INT NOT NULL DEFAULT 0,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS sys_job_param (
	idjob BIGINT NOT NULL,
	name VARCHAR(255) NOT NULL,
	value VARCHAR(4000),
	PRIMARY KEY (idjob, name)
);

CREATE TABLE IF NOT EXISTS sys_job_log (
	id BIGINT NOT NULL AUTO_INCREMENT,
	idjob BIGINT NOT NULL DEFAULT 0,
	numberofexecution INT NOT NULL DEFAULT 0,
	subject VARCHAR(255),
	level INT NOT NULL,
	message VARCHAR(4000),
	log TEXT,
	logdate DATETIME NOT NULL,
	PRIMARY KEY (id)
);
