-- Saved-entity expiry job (FrameworkNotificationAndDeleteSavedEntityJob): its two MAP parameters with the
-- fallback key '*' (days a saved entity is kept, days before its owner is notified) and the notification
-- template it renders. Rows that already exist (same code, or same template) are left as they are.

INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkNotificationAndDeleteSavedEntityJob_maxDuration', 'Framework', 'job', 'FrameworkNotificationAndDeleteSavedEntityJob', 'String', 0, 1, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkNotificationAndDeleteSavedEntityJob_maxDuration' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkNotificationAndDeleteSavedEntityJob_daysBeforeNotification', 'Framework', 'job', 'FrameworkNotificationAndDeleteSavedEntityJob', 'String', 0, 1, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkNotificationAndDeleteSavedEntityJob_daysBeforeNotification' AND application = 'Framework');

INSERT INTO FRMK_CONFIG (configId, code, position, mapKey, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkNotificationAndDeleteSavedEntityJob_maxDuration', 1, '*', 'DEFAULT', '30', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkNotificationAndDeleteSavedEntityJob_maxDuration' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkNotificationAndDeleteSavedEntityJob_maxDuration' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, mapKey, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkNotificationAndDeleteSavedEntityJob_daysBeforeNotification', 1, '*', 'DEFAULT', '25', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkNotificationAndDeleteSavedEntityJob_daysBeforeNotification' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkNotificationAndDeleteSavedEntityJob_daysBeforeNotification' AND company = 'DEFAULT') LIMIT 1;

INSERT INTO FRMK_TEMPLATE (templateId, application, organization, language, name, ftl, creationUser, creationDate)
SELECT UUID(), 'FRAMEWORK', 'DEFAULT', 'IT', 'FRMK0001_NotificaSavedEntity.ftl',
'<#list entityListByUser as entity>${entity.entityName!entity.entityModel!""} (${entity.entityId!""}) sarà cancellato il ${dataCancellazioneList[entity?index]?datetime?string("dd/MM/yyyy")}.
</#list>', 'framework', NOW(3) FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_TEMPLATE WHERE application = 'FRAMEWORK' AND organization = 'DEFAULT' AND language = 'IT' AND name = 'FRMK0001_NotificaSavedEntity.ftl');
