-- Framework schema (MariaDB): the FRMK_* tables that the core's DAOs read and write.
-- Flags are SMALLINT 0/1 (the DAOs read them with getInt); the two keys inserted as NULL auto-increment.

CREATE TABLE FRMK_ATTRIBUTE (
	id VARCHAR(36) NOT NULL,
	type VARCHAR(100),
	code VARCHAR(255),
	organization VARCHAR(50),
	language VARCHAR(20),
	ordinamento INT,
	description TEXT,
	attribute1 TEXT,
	attribute2 TEXT,
	attribute3 TEXT,
	attribute4 TEXT,
	attribute5 TEXT,
	attribute6 TEXT,
	attribute7 TEXT,
	attribute8 TEXT,
	attribute9 TEXT,
	attribute10 TEXT,
	activeFlag SMALLINT,
	activeFlagWK SMALLINT,
	deleteDate DATETIME(3),
	deleteUser VARCHAR(255),
	updateDate DATETIME(3),
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_ATTRIBUTE_TYPE (
	id VARCHAR(36) NOT NULL,
	tipo VARCHAR(100),
	tipo_descrizione TEXT,
	categoria VARCHAR(50),
	multilinguaYN SMALLINT,
	linguaDefault VARCHAR(20),
	multisocietaYN SMALLINT,
	ordinabileYN SMALLINT,
	descrizioneUnivocaYN SMALLINT,
	validatorBeanName VARCHAR(255),
	codiceEditabileYN SMALLINT,
	cachebleYN SMALLINT,
	typeVersion INT DEFAULT 0,
	valuesVersion INT DEFAULT 0,
	genere VARCHAR(10),
	usatoDa VARCHAR(255),
	fromVersion VARCHAR(50),
	cancellazioneFisicaYN SMALLINT DEFAULT 0,
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_ATTRIBUTE_TYPE_ATTRIBUTE (
	id VARCHAR(36) NOT NULL,
	code VARCHAR(50),
	visibileYN SMALLINT,
	tipo VARCHAR(50),
	tipoAttribute VARCHAR(100),
	obbligatorioYN SMALLINT,
	ricercaYN SMALLINT,
	autogeneratoYN SMALLINT,
	autogenBeanName VARCHAR(255),
	posizioneInLista INT,
	precisionInt INT,
	scale INT,
	attributeType_id VARCHAR(36),
	defaultValue VARCHAR(255),
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_CONFIG (
	configId VARCHAR(36) NOT NULL,
	code VARCHAR(100),
	position INT,
	mapKey VARCHAR(255),
	company VARCHAR(50),
	nodeName VARCHAR(100),
	value TEXT,
	configMetadata_id VARCHAR(36),
	PRIMARY KEY (configId)
);

CREATE TABLE FRMK_CONFIG_METADATA (
	configMetadataId VARCHAR(36) NOT NULL,
	code VARCHAR(100),
	application VARCHAR(100),
	section VARCHAR(100),
	fieldset VARCHAR(100),
	position INT,
	label VARCHAR(255),
	helper TEXT,
	type VARCHAR(50),
	typeDomain VARCHAR(255),
	multipleYN SMALLINT,
	mapYN SMALLINT,
	companyYN SMALLINT,
	clusterYN SMALLINT,
	systemYN SMALLINT,
	mandatoryYN SMALLINT,
	configurableValuesYN SMALLINT,
	mandatoryConfigCodeLeader VARCHAR(100),
	metadataVersion INT,
	valuesVersion INT,
	kind VARCHAR(50),
	fromVersion VARCHAR(50),
	defaultValue TEXT,
	PRIMARY KEY (configMetadataId)
);

CREATE TABLE FRMK_COUNTER (
	name VARCHAR(255) NOT NULL,
	value BIGINT,
	PRIMARY KEY (name)
);

CREATE TABLE FRMK_INFO (
	description VARCHAR(255) NOT NULL,
	value VARCHAR(255),
	PRIMARY KEY (description)
);

CREATE TABLE FRMK_ELASTIC_POST (
	elasticPostId BIGINT NOT NULL AUTO_INCREMENT,
	insertUser VARCHAR(255),
	insertDateTime DATETIME(3),
	method VARCHAR(10),
	entityId VARCHAR(255),
	category VARCHAR(255),
	callURL TEXT,
	callBody LONGTEXT,
	postStatus VARCHAR(50),
	postHttpStatusCode INT,
	retryNy INT,
	lastRetryDateTime DATETIME(3),
	indexDateTime DATETIME(3),
	PRIMARY KEY (elasticPostId)
);

CREATE TABLE FRMK_EVENTDISPATCHER_EVENT (
	component VARCHAR(255) NOT NULL,
	context VARCHAR(255) NOT NULL,
	node VARCHAR(255) NOT NULL,
	progressiveNumber INT NOT NULL,
	insertDate DATETIME(3),
	command VARCHAR(255),
	extraData LONGTEXT,
	userId VARCHAR(255),
	persistenceYN INT,
	retryNr INT,
	maxRetryNr INT,
	PRIMARY KEY (component, context, node, progressiveNumber)
);

CREATE TABLE FRMK_EVENTDISPATCHER_HISTORY (
	component VARCHAR(255) NOT NULL,
	context VARCHAR(255) NOT NULL,
	node VARCHAR(255) NOT NULL,
	progressiveNumber INT NOT NULL,
	insertDate DATETIME(3),
	command VARCHAR(255),
	extraData LONGTEXT,
	template LONGTEXT,
	executeDate DATETIME(3),
	userId VARCHAR(255),
	persistenceYN INT,
	retryNr INT,
	maxRetryNr INT,
	successYN VARCHAR(10),
	PRIMARY KEY (component, context, node, progressiveNumber)
);

CREATE TABLE FRMK_EVENTDISPATCHER_REGISTER (
	component VARCHAR(255) NOT NULL,
	context VARCHAR(255) NOT NULL,
	node VARCHAR(255) NOT NULL,
	beanId VARCHAR(255),
	registerDate DATETIME(3),
	commandList TEXT,
	PRIMARY KEY (component, context, node)
);

CREATE TABLE FRMK_EXCEPTION_LOG (
	progressive BIGINT NOT NULL AUTO_INCREMENT,
	contextName VARCHAR(255),
	dateAndTime DATETIME(3),
	message LONGTEXT,
	applicationUser VARCHAR(255),
	stackTrace LONGTEXT,
	additionalData LONGTEXT,
	userContextData LONGTEXT,
	PRIMARY KEY (progressive)
);

CREATE TABLE FRMK_JOB (
	name VARCHAR(255) NOT NULL,
	context VARCHAR(255),
	cronExpression VARCHAR(255),
	className VARCHAR(255),
	recoveryYN SMALLINT,
	statefulYN SMALLINT,
	nextJob VARCHAR(255),
	PRIMARY KEY (name)
);

CREATE TABLE FRMK_JOB_CONTEXT (
	name VARCHAR(255) NOT NULL,
	url VARCHAR(1000),
	PRIMARY KEY (name)
);

CREATE TABLE FRMK_JOB_NODE (
	jobName VARCHAR(255) NOT NULL,
	nodeName VARCHAR(255) NOT NULL,
	PRIMARY KEY (jobName, nodeName)
);

CREATE TABLE FRMK_JOB_HISTORY (
	name VARCHAR(255) NOT NULL,
	context VARCHAR(255),
	counter BIGINT,
	nodeName VARCHAR(255),
	date_start DATETIME(3),
	date_end DATETIME(3),
	duration BIGINT,
	result VARCHAR(10),
	state VARCHAR(20),
	message LONGTEXT,
	threadName VARCHAR(255)
);

CREATE TABLE FRMK_JOB_RUNNING (
	name VARCHAR(255) NOT NULL,
	context VARCHAR(255),
	counter BIGINT NOT NULL,
	state VARCHAR(20),
	creationDate DATETIME(3),
	startDate DATETIME(3),
	endDate DATETIME(3),
	percentage DECIMAL(19,4),
	stopped INT,
	nodeName VARCHAR(255),
	result VARCHAR(10),
	log LONGTEXT,
	threadName VARCHAR(255),
	PRIMARY KEY (name, counter)
);

CREATE TABLE FRMK_JOB_RUNNING_SUPPORT (
	id INT
);

CREATE TABLE FRMK_JOBNOTIFICATION (
	id VARCHAR(36) NOT NULL,
	name VARCHAR(255),
	execOrder INT,
	description TEXT,
	datasource VARCHAR(255),
	querySql LONGTEXT,
	postQuerySql LONGTEXT,
	querySqlAsRSYN CHAR(1),
	notifyYN CHAR(1),
	notifyFromRSYN CHAR(1),
	notifyTo TEXT,
	notifyCc TEXT,
	notifyBcc TEXT,
	notifySubject VARCHAR(1000),
	notifyReplyTo VARCHAR(255),
	templateFtl LONGTEXT,
	enableYN CHAR(1),
	lastExecutionDate DATETIME(3),
	updateUser VARCHAR(255),
	updateDate DATETIME(3),
	schedType VARCHAR(20),
	frequenza INT,
	startTime DATETIME(3),
	endTime DATETIME(3),
	startDay INT,
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_LABEL (
	application VARCHAR(100) NOT NULL,
	organization VARCHAR(50) NOT NULL,
	language VARCHAR(20) NOT NULL,
	labelId VARCHAR(255) NOT NULL,
	translation TEXT,
	technicalLabel SMALLINT,
	activeFlagWk SMALLINT,
	PRIMARY KEY (application, organization, language, labelId)
);

CREATE TABLE FRMK_LISTPREF (
	id VARCHAR(36) NOT NULL,
	actionName VARCHAR(50),
	userName VARCHAR(50),
	rowPerPage INT,
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_LISTPREF_COL (
	id VARCHAR(36) NOT NULL,
	columnName VARCHAR(50),
	position INT,
	width INT,
	visible SMALLINT,
	listPreference_Id VARCHAR(36),
	orderType VARCHAR(4),
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_LOCKGROUP (
	id VARCHAR(36) NOT NULL,
	numLock BIGINT,
	lockTime DATETIME(3),
	checkTime DATETIME(3),
	lockUser VARCHAR(255),
	machineName VARCHAR(255),
	system SMALLINT,
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_LOCKITEM (
	id VARCHAR(36) NOT NULL,
	name VARCHAR(255),
	groupId VARCHAR(36),
	keyId VARCHAR(255),
	description TEXT,
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_MAIL (
	mailId VARCHAR(36) NOT NULL,
	mailfrom VARCHAR(255),
	replyTo VARCHAR(255),
	mailto TEXT,
	cc TEXT,
	bcc TEXT,
	subject VARCHAR(1000),
	templateName VARCHAR(255),
	body LONGTEXT,
	templateNameTextPlain VARCHAR(255),
	bodyTextPlain LONGTEXT,
	templateVars LONGTEXT,
	embeddedimg LONGTEXT,
	attachmentFiles LONGTEXT,
	smtpHost VARCHAR(255),
	port INT,
	username VARCHAR(255),
	password VARCHAR(255),
	protocol VARCHAR(20),
	props LONGTEXT,
	variables LONGTEXT,
	sendDatetime DATETIME(3),
	sendResult VARCHAR(20),
	retryNr INT,
	errorMsg LONGTEXT,
	defaultEncoding VARCHAR(50),
	lastRetryDatetime DATETIME(3),
	priority INT,
	read_receipt VARCHAR(255),
	category VARCHAR(255),
	subjectTemplate VARCHAR(1000),
	application VARCHAR(100),
	organization VARCHAR(50),
	language VARCHAR(20),
	dataOraLettura DATETIME(3),
	remoteAddress VARCHAR(255),
	userAgent VARCHAR(1000),
	PRIMARY KEY (mailId)
);

CREATE TABLE FRMK_MESSAGE (
	messageId VARCHAR(36) NOT NULL,
	content LONGTEXT,
	expiration DATETIME(3),
	PRIMARY KEY (messageId)
);

CREATE TABLE FRMK_NOTIFICATION (
	id VARCHAR(36) NOT NULL,
	userId VARCHAR(50),
	channelType VARCHAR(50),
	channelId VARCHAR(250),
	collapseKey VARCHAR(250),
	contentAvailable SMALLINT,
	title VARCHAR(1000),
	body TEXT,
	payload LONGTEXT,
	insertDate DATETIME(3),
	scheduleDate DATETIME(3),
	sendDate DATETIME(3),
	retryNr INT,
	lastRetryDate DATETIME(3),
	result VARCHAR(50),
	resultMessage TEXT,
	icon VARCHAR(20),
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_NOTIFICATION_ACTION (
	id VARCHAR(36) NOT NULL,
	category VARCHAR(255),
	name VARCHAR(255),
	icon VARCHAR(255),
	label_key VARCHAR(255),
	sorting INT,
	base_url VARCHAR(1000),
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_NOTIFICATION_HISTORY (
	id VARCHAR(36) NOT NULL,
	userId VARCHAR(50),
	channelType VARCHAR(50),
	channelId VARCHAR(250),
	collapseKey VARCHAR(250),
	contentAvailable SMALLINT,
	title VARCHAR(1000),
	body TEXT,
	payload LONGTEXT,
	icon VARCHAR(20),
	sendDate DATETIME(3),
	readYN SMALLINT,
	visibleYN SMALLINT,
	notificationId VARCHAR(36),
	externalStaticId VARCHAR(100),
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_NOTIFICATION_REGISTRY (
	id VARCHAR(36) NOT NULL,
	userId VARCHAR(50),
	channelType VARCHAR(50),
	channelId VARCHAR(250),
	channelToken TEXT,
	appName VARCHAR(255),
	creationDate DATETIME(3),
	accessCounter INT,
	lastAccessDate DATETIME(3),
	timezone VARCHAR(100),
	appversion VARCHAR(50),
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_NOTIFICATION_TO_SEND (
	id VARCHAR(36) NOT NULL,
	title VARCHAR(1000),
	body TEXT,
	pushTitle VARCHAR(1000),
	pushBody TEXT,
	payload LONGTEXT,
	category VARCHAR(255),
	externalId VARCHAR(255),
	doNotSendMultipleNotification SMALLINT,
	userId VARCHAR(50),
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_NOT_DEFAULT_PREFERENCE (
	id VARCHAR(36) NOT NULL,
	notificationType VARCHAR(255),
	channel VARCHAR(50),
	groupId VARCHAR(255),
	notificationStartTime TIME,
	notificationEndTime TIME,
	enabled SMALLINT,
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_NOT_USER_PREFERENCE (
	id VARCHAR(36) NOT NULL,
	userId VARCHAR(50),
	notificationType VARCHAR(255),
	channel VARCHAR(50),
	channelId VARCHAR(250),
	notificationStartTime TIME,
	notificationEndTime TIME,
	enabled SMALLINT,
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_SAVED_ENTITY (
	id VARCHAR(36) NOT NULL,
	entityModel VARCHAR(255),
	entityName VARCHAR(255),
	entityId VARCHAR(255),
	saveDateAndTime DATETIME(3),
	userId VARCHAR(255),
	entityUpdateDateAndTime DATETIME(3),
	jsonData LONGTEXT,
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_SAVED_SEARCH (
	id VARCHAR(36) NOT NULL,
	actionName VARCHAR(255),
	name VARCHAR(255),
	owner VARCHAR(255),
	createDate DATETIME(3),
	updateDate DATETIME(3),
	filterJson LONGTEXT,
	PRIMARY KEY (id)
);

CREATE TABLE FRMK_TEMPLATE (
	templateId VARCHAR(36) NOT NULL,
	application VARCHAR(100),
	organization VARCHAR(50),
	language VARCHAR(20),
	name VARCHAR(255),
	ftl LONGTEXT,
	creationUser VARCHAR(255),
	creationDate DATETIME(3),
	updateUser VARCHAR(255),
	updateDate DATETIME(3),
	PRIMARY KEY (templateId)
);

CREATE TABLE FRMK_URL_TOKEN (
	token VARCHAR(255) NOT NULL,
	url TEXT,
	createDate DATETIME(3),
	createUser VARCHAR(255),
	validityDate DATETIME(3),
	oneTimeToken INT,
	keyValue VARCHAR(255),
	PRIMARY KEY (token)
);

CREATE TABLE FRMK_USER_AGENT (
	userAgent VARCHAR(700) NOT NULL,
	browser VARCHAR(255),
	browserType VARCHAR(255),
	browserManufacturer VARCHAR(255),
	browserRenderingEngine VARCHAR(255),
	browserVersion VARCHAR(255),
	operatingSystem VARCHAR(255),
	osManufacturer VARCHAR(255),
	osDeviceType VARCHAR(255),
	PRIMARY KEY (userAgent)
);

CREATE TABLE FRMK_USERPROFILE (
	userProfileId VARCHAR(36) NOT NULL,
	userId VARCHAR(255),
	attribute VARCHAR(255),
	ordernr INT,
	value TEXT,
	PRIMARY KEY (userProfileId)
);

CREATE TABLE FRMK_AUTHCODE (
	id VARCHAR(48) NOT NULL,
	userId VARCHAR(255),
	expireDate DATETIME(3),
	oneTime SMALLINT,
	source VARCHAR(255),
	userSerialized LONGTEXT,
	PRIMARY KEY (id)
);

-- One-row table that JobRunningAbstractDAO selects from when it queues a job.
INSERT INTO FRMK_JOB_RUNNING_SUPPORT (id) VALUES (1);

-- Lock time-outs: LockManagerHandlerImpl reads them with no fallback.
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, position, label, type,
	multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion, kind)
VALUES ('FRMK001', 'FRMK001_MaxTimeToLockInMin', 'Framework', 'Framework', 'LockManager', 1, 'Max time to lock (minutes)', 'I',
	0, 0, 0, 0, 1, 1, 0, 0, 0, 'TECHNICAL'),
	('FRMK002', 'FRMK002_TimeGuaranteedInMin', 'Framework', 'Framework', 'LockManager', 2, 'Time guaranteed (minutes)', 'I',
	0, 0, 0, 0, 1, 1, 0, 0, 0, 'TECHNICAL');
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
VALUES ('FRMK001-DEFAULT', 'FRMK001_MaxTimeToLockInMin', 0, 'DEFAULT', '30', 'FRMK001'),
	('FRMK002-DEFAULT', 'FRMK002_TimeGuaranteedInMin', 0, 'DEFAULT', '5', 'FRMK002');
