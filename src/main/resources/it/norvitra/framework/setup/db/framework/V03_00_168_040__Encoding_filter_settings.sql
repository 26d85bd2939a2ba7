-- Settings read by SetCharacterEncodingFilter: requests are decoded, and responses encoded, in UTF-8
-- whatever encoding the client names.
INSERT INTO FRMK_CONFIG_METADATA (configMetadataId, code, application, section, fieldset, position, label, type,
	multipleYN, mapYN, companyYN, clusterYN, systemYN, mandatoryYN, configurableValuesYN, metadataVersion, valuesVersion, kind)
VALUES ('FRMK041', 'FRMK041_DefaultCharactedEncoding', 'Framework', 'Framework', 'Encoding', 1, 'Default character encoding', 'String',
	0, 0, 0, 0, 1, 1, 0, 0, 0, 'TECHNICAL'),
	('FRMK042', 'FRMK042_IgnoreClientEncoding', 'Framework', 'Framework', 'Encoding', 2, 'Ignore the encoding of the client', 'Boolean',
	0, 0, 0, 0, 1, 1, 0, 0, 0, 'TECHNICAL'),
	('FRMK043', 'FRMK043_ForceEncodingOnResponse', 'Framework', 'Framework', 'Encoding', 3, 'Set the encoding on the response too', 'Boolean',
	0, 0, 0, 0, 1, 1, 0, 0, 0, 'TECHNICAL');
INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id)
VALUES ('FRMK041-DEFAULT', 'FRMK041_DefaultCharactedEncoding', 0, 'DEFAULT', 'UTF-8', 'FRMK041'),
	('FRMK042-DEFAULT', 'FRMK042_IgnoreClientEncoding', 0, 'DEFAULT', 'true', 'FRMK042'),
	('FRMK043-DEFAULT', 'FRMK043_ForceEncodingOnResponse', 0, 'DEFAULT', 'true', 'FRMK043');
