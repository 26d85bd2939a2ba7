-- Parameters of the utility module's jobs (application Framework): the error-mail recipients and the
-- first day of the Jira worklogs that JiraExportActivitytJob exports. Rows that autoregister already
-- created (same code) are left as they are.

INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'AssignAssistRolePriceToContractJob_ErrorMailToList', 'Framework', 'job', 'AssignAssistRolePriceToContractJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'AssignAssistRolePriceToContractJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'CrmRenewalOpportunitiesGeneratorJob_ErrorMailToList', 'Framework', 'job', 'CrmRenewalOpportunitiesGeneratorJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'CrmRenewalOpportunitiesGeneratorJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'JiraExportActivitytJob_ErrorMailToList', 'Framework', 'job', 'JiraExportActivitytJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'JiraExportActivitytJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'YTDownloadIssueJob_ErrorMailToList', 'Framework', 'job', 'YTDownloadIssueJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'YTDownloadIssueJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'YTTimeTrackingJob_ErrorMailToList', 'Framework', 'job', 'YTTimeTrackingJob', 'String', 1, 0, 1, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'YTTimeTrackingJob_ErrorMailToList' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'JiraExportActivitytJob_dataInizioProcedura', 'Framework', 'job', 'JiraExportActivitytJob', 'Date', 0, 0, 0, 0, 0, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'JiraExportActivitytJob_dataInizioProcedura' AND application = 'Framework');
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'AssignAssistRolePriceToContractJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'AssignAssistRolePriceToContractJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'AssignAssistRolePriceToContractJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'CrmRenewalOpportunitiesGeneratorJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'CrmRenewalOpportunitiesGeneratorJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'CrmRenewalOpportunitiesGeneratorJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'JiraExportActivitytJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'JiraExportActivitytJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'JiraExportActivitytJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'YTDownloadIssueJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'YTDownloadIssueJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'YTDownloadIssueJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'YTTimeTrackingJob_ErrorMailToList', 1, 'DEFAULT', 'jobs@localhost', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'YTTimeTrackingJob_ErrorMailToList' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'YTTimeTrackingJob_ErrorMailToList' AND company = 'DEFAULT') LIMIT 1;
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'JiraExportActivitytJob_dataInizioProcedura', 1, 'DEFAULT', '2020-01-01', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'JiraExportActivitytJob_dataInizioProcedura' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'JiraExportActivitytJob_dataInizioProcedura' AND company = 'DEFAULT') LIMIT 1;
