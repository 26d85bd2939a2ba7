-- Settings of the REST calls: the folder of the notification icons (FRMK051, a folder of this machine that
-- holds none yet, so the classpath placeholder is sent) and the subscribe mail (FRMK060-062, its template on
-- the classpath under mail/ftl), and the reply-to address of the job mails (FRMK062_MailReplayTo). The framework's version row that the version pages read (FRMK_INFO), and
-- no "???key???" placeholder rows left from keys that were missing before. Rows already there are kept.

INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK051_NotificationIconBasePath', 'Framework', 'Framework', 'Notification', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK051_NotificationIconBasePath' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK060_SubscribeMailFrom', 'Framework', 'Framework', 'Mail', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK060_SubscribeMailFrom' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK061_SubscribeMailSubject', 'Framework', 'Framework', 'Mail', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK061_SubscribeMailSubject' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK062_SubscribeMailTemplateName', 'Framework', 'Framework', 'Mail', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK062_SubscribeMailTemplateName' AND application = 'Framework');

INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK062_MailReplayTo', 'Framework', 'Framework', 'Mail', 'String', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK062_MailReplayTo' AND application = 'Framework');

INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK051_NotificationIconBasePath', 1, 'DEFAULT', 'target/notification-icons', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK051_NotificationIconBasePath' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK051_NotificationIconBasePath' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK060_SubscribeMailFrom', 1, 'DEFAULT', 'framework@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK060_SubscribeMailFrom' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK060_SubscribeMailFrom' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK061_SubscribeMailSubject', 1, 'DEFAULT', 'Activate your account', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK061_SubscribeMailSubject' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK061_SubscribeMailSubject' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK062_SubscribeMailTemplateName', 1, 'DEFAULT', 'subscribe.ftl', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK062_SubscribeMailTemplateName' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK062_SubscribeMailTemplateName' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK062_MailReplayTo', 1, 'DEFAULT', 'framework@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK062_MailReplayTo' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK062_MailReplayTo' AND company = 'DEFAULT') LIMIT 1;

INSERT INTO FRMK_INFO (description, value)
SELECT 'Framework version', '03.00.168' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM FRMK_INFO);

DELETE FROM FRMK_LABEL WHERE translation LIKE '???%';
