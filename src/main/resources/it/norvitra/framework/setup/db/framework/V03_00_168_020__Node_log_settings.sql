-- Nodes of the cluster whose logs the admin page lists (FRMK003, this machine's node), the per-node
-- sendNode URL map (FRMK005, empty: the current host is used) and the extra log folders each node
-- serves besides -DlogDir (FRMK004, none).
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK003_Cluster', 'Framework', 'Framework', 'Cluster', 'String', 1, 0, 0, 0, 1, 1, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK003_Cluster' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK004_ApplicationLogFilePaths', 'Framework', 'Framework', 'Cluster', 'String', 1, 0, 0, 0, 1, 0, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK004_ApplicationLogFilePaths' AND application = 'Framework');
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, type, multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion)
SELECT UUID(), 'FRMK005_HostCall', 'Framework', 'Framework', 'Cluster', 'URL', 0, 1, 1, 0, 1, 0, 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM FRMK_CONFIG_METADATA WHERE code = 'FRMK005_HostCall' AND application = 'Framework');
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
SELECT UUID(), 'FRMK003_Cluster', 1, 'DEFAULT', 'node1', configMetadataId FROM FRMK_CONFIG_METADATA
WHERE code = 'FRMK003_Cluster' AND application = 'Framework' AND NOT EXISTS (SELECT 1 FROM FRMK_CONFIG WHERE code = 'FRMK003_Cluster' AND company = 'DEFAULT') LIMIT 1;
