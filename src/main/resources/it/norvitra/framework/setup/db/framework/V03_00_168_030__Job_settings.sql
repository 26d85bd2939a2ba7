-- Settings of the framework's jobs on this machine: the local SMTP server (port 3025), the local push
-- stand-in (stubs/), the error-mail recipients and the parameters each job reads, and the Kettle stand-in
-- script. Rows that autoregister already created (same code) are left as they are.

INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK020_SmtpServerHost', 'Framework', 'Framework', 'Mail', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK020_SmtpServerHost' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK023_SmtpServerPort', 'Framework', 'Framework', 'Mail', 'Integer', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK023_SmtpServerPort' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK021_SmtpServerUsername', 'Framework', 'Framework', 'Mail', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK021_SmtpServerUsername' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK067_GCMServiceUrl', 'Framework', 'Framework', 'Notification', 'URL', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK067_GCMServiceUrl' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK068_GCMApiKey', 'Framework', 'Framework', 'Notification', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK068_GCMApiKey' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkUtilityJob_ErrorMailToList', 'Framework', 'job', 'FrameworkUtilityJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkUtilityJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkJobRunningCleanerJob_ErrorMailToList', 'Framework', 'job', 'FrameworkJobRunningCleanerJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkJobRunningCleanerJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkMailJob_ErrorMailToList', 'Framework', 'job', 'FrameworkMailJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkMailJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkNotificationJob_ErrorMailToList', 'Framework', 'job', 'FrameworkNotificationJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkNotificationJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkNotificationToSendJob_ErrorMailToList', 'Framework', 'job', 'FrameworkNotificationToSendJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkNotificationToSendJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkNotificationAndDeleteSavedEntityJob_ErrorMailToList', 'Framework', 'job', 'FrameworkNotificationAndDeleteSavedEntityJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkNotificationAndDeleteSavedEntityJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'NotificationJob_ErrorMailToList', 'Framework', 'job', 'NotificationJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'NotificationJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'LabelImportExcelJob_ErrorMailToList', 'Framework', 'job', 'LabelImportExcelJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'LabelImportExcelJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkKettleJob_ErrorMailToList', 'Framework', 'job', 'FrameworkKettleJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkKettleJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'ExampleJob_ErrorMailToList', 'Framework', 'job', 'ExampleJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'ExampleJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkUtilityJob_NrDayBeforeDeleteMail', 'Framework', 'job', 'FrameworkUtilityJob', 'Integer', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteMail' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkUtilityJob_NrDayBeforeDeleteExceptionLog', 'Framework', 'job', 'FrameworkUtilityJob', 'Integer', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteExceptionLog' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkUtilityJob_NrDayBeforeDeleteNotificationLog', 'Framework', 'job', 'FrameworkUtilityJob', 'Integer', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteNotificationLog' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkUtilityJob_NrDayBeforeDeleteNotificationHistoryLog', 'Framework', 'job', 'FrameworkUtilityJob', 'Integer', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteNotificationHistoryLog' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkUtilityJob_NrMonthBeforeDeleteJobHistory', 'Framework', 'job', 'FrameworkUtilityJob', 'Integer', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkUtilityJob_NrMonthBeforeDeleteJobHistory' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkJobRunningCleanerJob_NrHourBeforeProcessing', 'Framework', 'job', 'FrameworkJobRunningCleanerJob', 'Integer', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkJobRunningCleanerJob_NrHourBeforeProcessing' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkMailJob_MaxRetryNr', 'Framework', 'job', 'FrameworkMailJob', 'Integer', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkMailJob_MaxRetryNr' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkKettleJob_kettleDirectory', 'Framework', 'job', 'FrameworkKettleJob', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkKettleJob_kettleDirectory' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkKettleJob_windowsServer', 'Framework', 'job', 'FrameworkKettleJob', 'Boolean', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkKettleJob_windowsServer' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkKettleJob_repositoryName', 'Framework', 'job', 'FrameworkKettleJob', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkKettleJob_repositoryName' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkKettleJob_jobName', 'Framework', 'job', 'FrameworkKettleJob', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkKettleJob_jobName' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkKettleJob_dirName', 'Framework', 'job', 'FrameworkKettleJob', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkKettleJob_dirName' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkKettleJob_user', 'Framework', 'job', 'FrameworkKettleJob', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkKettleJob_user' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkKettleJob_password', 'Framework', 'job', 'FrameworkKettleJob', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkKettleJob_password' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkKettleJob_logLevel', 'Framework', 'job', 'FrameworkKettleJob', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkKettleJob_logLevel' AND application = 'Framework');
-- Images embedded in the job mails (map of content id to image path): none by default.
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK027_MailStyleImage', 'Framework', 'Framework', 'Mail', 'String', 0, 1, 0, 0, 0, 0, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK027_MailStyleImage' AND application = 'Framework');
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK020_SmtpServerHost', 1, 'DEFAULT', 'localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK020_SmtpServerHost' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK020_SmtpServerHost' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK023_SmtpServerPort', 1, 'DEFAULT', '3025', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK023_SmtpServerPort' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK023_SmtpServerPort' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK021_SmtpServerUsername', 1, 'DEFAULT', 'framework@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK021_SmtpServerUsername' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK021_SmtpServerUsername' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK067_GCMServiceUrl', 1, 'DEFAULT', 'http://localhost:18089/gcm/send', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK067_GCMServiceUrl' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK067_GCMServiceUrl' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK068_GCMApiKey', 1, 'DEFAULT', 'local-push-key', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK068_GCMApiKey' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK068_GCMApiKey' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkUtilityJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkUtilityJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkUtilityJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkJobRunningCleanerJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkJobRunningCleanerJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkJobRunningCleanerJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkMailJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkMailJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkMailJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkNotificationJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkNotificationJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkNotificationJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkNotificationToSendJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkNotificationToSendJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkNotificationToSendJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkNotificationAndDeleteSavedEntityJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkNotificationAndDeleteSavedEntityJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkNotificationAndDeleteSavedEntityJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'NotificationJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'NotificationJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'NotificationJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'LabelImportExcelJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'LabelImportExcelJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'LabelImportExcelJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkKettleJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkKettleJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'ExampleJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'ExampleJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'ExampleJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkUtilityJob_NrDayBeforeDeleteMail', 1, 'DEFAULT', '30', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteMail' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteMail' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkUtilityJob_NrDayBeforeDeleteExceptionLog', 1, 'DEFAULT', '30', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteExceptionLog' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteExceptionLog' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkUtilityJob_NrDayBeforeDeleteNotificationLog', 1, 'DEFAULT', '30', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteNotificationLog' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteNotificationLog' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkUtilityJob_NrDayBeforeDeleteNotificationHistoryLog', 1, 'DEFAULT', '30', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteNotificationHistoryLog' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkUtilityJob_NrDayBeforeDeleteNotificationHistoryLog' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkUtilityJob_NrMonthBeforeDeleteJobHistory', 1, 'DEFAULT', '6', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkUtilityJob_NrMonthBeforeDeleteJobHistory' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkUtilityJob_NrMonthBeforeDeleteJobHistory' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkJobRunningCleanerJob_NrHourBeforeProcessing', 1, 'DEFAULT', '24', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkJobRunningCleanerJob_NrHourBeforeProcessing' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkJobRunningCleanerJob_NrHourBeforeProcessing' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkMailJob_MaxRetryNr', 1, 'DEFAULT', '3', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkMailJob_MaxRetryNr' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkMailJob_MaxRetryNr' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkKettleJob_kettleDirectory', 1, 'DEFAULT', 'stubs/src/main/resources/kettle', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkKettleJob_kettleDirectory' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_kettleDirectory' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkKettleJob_windowsServer', 1, 'DEFAULT', 'false', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkKettleJob_windowsServer' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_windowsServer' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkKettleJob_repositoryName', 1, 'DEFAULT', 'local', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkKettleJob_repositoryName' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_repositoryName' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkKettleJob_jobName', 1, 'DEFAULT', 'load', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkKettleJob_jobName' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_jobName' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkKettleJob_dirName', 1, 'DEFAULT', '/', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkKettleJob_dirName' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_dirName' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkKettleJob_user', 1, 'DEFAULT', 'kettle', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkKettleJob_user' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_user' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkKettleJob_password', 1, 'DEFAULT', 'kettle', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkKettleJob_password' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_password' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkKettleJob_logLevel', 1, 'DEFAULT', 'Basic', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkKettleJob_logLevel' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_logLevel' AND company = 'DEFAULT') LIMIT 1;
