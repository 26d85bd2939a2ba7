-- The Kettle job of the start: Kitchen runs inside the folder of its setting, so the seeded stand-in folder
-- is named from the folder the start runs in; its success mail goes to the local recipient.
UPDATE FRMK_CONFIG SET value = '@{startFolder}/stubs/src/main/resources/kettle'
WHERE code = 'FrameworkKettleJob_kettleDirectory' AND value = 'stubs/src/main/resources/kettle';
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FrameworkKettleJob_SuccessMailToList', 'Framework', 'job', 'FrameworkKettleJob', 'String', 1, 0, 1, 0, 0, 0, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FrameworkKettleJob_SuccessMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FrameworkKettleJob_SuccessMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FrameworkKettleJob_SuccessMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_SuccessMailToList' AND company = 'DEFAULT') LIMIT 1;
