-- Settings of the utility module (application FrameworkUtil): the CRM approval links and mails
-- (CrmApiManagerAction, CrmRenewalOpportunitiesGeneratorJob) and the YouTrack address and account
-- (YTDownloadIssueJob, YTTimeTrackingJob). Every address points at this machine: the web
-- application on port 8180 and the YouTrack stand-in of stubs/ on port 8112.
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, position, label, type,
	multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion, kind)
VALUES ('CRM001', 'CRM001_AdministrationMailList', 'FrameworkUtil', 'FrameworkUtil', 'CRM', 1, 'Administration mail list', 'Email',
	1, 0, 0, 0, 0, 1, 1, 0, 0, 'FUNCTIONAL'),
	('CRM002', 'CRM002_ExpirationMailFrom', 'FrameworkUtil', 'FrameworkUtil', 'CRM', 2, 'Expiration mail from', 'Email',
	0, 0, 0, 0, 0, 1, 1, 0, 0, 'FUNCTIONAL'),
	('CRM003', 'CRM003_ExpirationMailReplyTo', 'FrameworkUtil', 'FrameworkUtil', 'CRM', 3, 'Expiration mail reply-to', 'Email',
	0, 0, 0, 0, 0, 1, 1, 0, 0, 'FUNCTIONAL'),
	('CRM004', 'CRM004_Presales_Link', 'FrameworkUtil', 'FrameworkUtil', 'CRM', 4, 'Presales link', 'URL',
	0, 0, 0, 0, 0, 1, 1, 0, 0, 'FUNCTIONAL'),
	('CRM005', 'CRM005_LinkForPlanner', 'FrameworkUtil', 'FrameworkUtil', 'CRM', 5, 'Link for the planner', 'URL',
	0, 0, 0, 0, 0, 1, 1, 0, 0, 'FUNCTIONAL'),
	('CRM006', 'CRM006_FrameworkBaseUrl', 'FrameworkUtil', 'FrameworkUtil', 'CRM', 6, 'Approval action URL', 'URL',
	0, 0, 0, 0, 0, 1, 1, 0, 0, 'TECHNICAL'),
	('CRM007', 'CRM007_LinkOpportunity', 'FrameworkUtil', 'FrameworkUtil', 'CRM', 7, 'Opportunity link', 'URL',
	0, 0, 0, 0, 0, 1, 1, 0, 0, 'FUNCTIONAL'),
	('FRMKUTIL001', 'FRMKUTIL001_youtrackURI', 'FrameworkUtil', 'FrameworkUtil', 'YouTrack', 1, 'YouTrack URI', 'URL',
	0, 0, 0, 0, 0, 1, 1, 0, 0, 'TECHNICAL'),
	('FRMKUTIL002', 'FRMKUTIL002_jobResultEmailTo', 'FrameworkUtil', 'FrameworkUtil', 'YouTrack', 2, 'Job result mail to', 'Email',
	1, 0, 0, 0, 0, 1, 1, 0, 0, 'FUNCTIONAL'),
	('FRMKUTIL003', 'FRMKUTIL003_youtrackUser', 'FrameworkUtil', 'FrameworkUtil', 'YouTrack', 3, 'YouTrack user', 'String',
	0, 0, 0, 0, 0, 1, 1, 0, 0, 'TECHNICAL'),
	('FRMKUTIL004', 'FRMKUTIL004_youtrackPassword', 'FrameworkUtil', 'FrameworkUtil', 'YouTrack', 4, 'YouTrack password', 'String',
	0, 0, 0, 0, 0, 1, 1, 0, 0, 'TECHNICAL');
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
VALUES ('CRM001-DEFAULT-1', 'CRM001_AdministrationMailList', 1, 'DEFAULT', 'administration@company.example', 'CRM001'),
	('CRM002-DEFAULT', 'CRM002_ExpirationMailFrom', 0, 'DEFAULT', 'crm@company.example', 'CRM002'),
	('CRM003-DEFAULT', 'CRM003_ExpirationMailReplyTo', 0, 'DEFAULT', 'no-reply@company.example', 'CRM003'),
	('CRM004-DEFAULT', 'CRM004_Presales_Link', 0, 'DEFAULT', 'http://127.0.0.1:8180/crm/index.php?module=pre_schedapresales&action=DetailView&record=', 'CRM004'),
	('CRM005-DEFAULT', 'CRM005_LinkForPlanner', 0, 'DEFAULT', 'http://127.0.0.1:8180/crm/index.php?module=pre_schedapresales&action=EditView&record=', 'CRM005'),
	('CRM006-DEFAULT', 'CRM006_FrameworkBaseUrl', 0, 'DEFAULT', 'http://127.0.0.1:8180/framework/crmApi.action', 'CRM006'),
	('CRM007-DEFAULT', 'CRM007_LinkOpportunity', 0, 'DEFAULT', 'http://127.0.0.1:8180/crm/index.php?module=Opportunities&action=DetailView&record=', 'CRM007'),
	('FRMKUTIL001-DEFAULT', 'FRMKUTIL001_youtrackURI', 0, 'DEFAULT', 'http://127.0.0.1:8112', 'FRMKUTIL001'),
	('FRMKUTIL002-DEFAULT-1', 'FRMKUTIL002_jobResultEmailTo', 1, 'DEFAULT', 'jobs@company.example', 'FRMKUTIL002'),
	('FRMKUTIL003-DEFAULT', 'FRMKUTIL003_youtrackUser', 0, 'DEFAULT', 'yt.reader', 'FRMKUTIL003'),
	('FRMKUTIL004-DEFAULT', 'FRMKUTIL004_youtrackPassword', 0, 'DEFAULT', 'yt-reader-secret', 'FRMKUTIL004');
