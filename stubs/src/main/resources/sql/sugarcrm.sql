-- Stand-in for the CRM database that the utility module reads (an outside system, not shipped with it):
-- only the tables and columns that the module's SQL names, so its jobs run against a local MariaDB.

CREATE TABLE IF NOT EXISTS users (
	id VARCHAR(36),
	user_name VARCHAR(255),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS accounts (
	id VARCHAR(36),
	name VARCHAR(255),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS opportunities (
	id VARCHAR(36),
	name VARCHAR(255),
	date_entered DATETIME,
	date_modified DATETIME,
	modified_user_id VARCHAR(36),
	created_by VARCHAR(36),
	description TEXT,
	deleted TINYINT(1) DEFAULT 0,
	assigned_user_id VARCHAR(36),
	opportunity_type VARCHAR(255),
	lead_source VARCHAR(255),
	amount DECIMAL(19,4),
	amount_usdollar DECIMAL(19,4),
	currency_id VARCHAR(36),
	date_closed DATE,
	sales_stage VARCHAR(255),
	probability DECIMAL(19,4),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS opportunities_cstm (
	id_c VARCHAR(36),
	problem_c VARCHAR(255),
	needs_c VARCHAR(255),
	decision_making_power_c VARCHAR(255),
	economic_power_c VARCHAR(255),
	next_step_agreement_c VARCHAR(255),
	date_start_development_c DATE,
	PRIMARY KEY (id_c)
);

CREATE TABLE IF NOT EXISTS accounts_opportunities (
	id VARCHAR(36),
	opportunity_id VARCHAR(36),
	account_id VARCHAR(36),
	date_modified DATETIME,
	deleted TINYINT(1) DEFAULT 0,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS securitygroups_records (
	id VARCHAR(36),
	securitygroup_id VARCHAR(36),
	record_id VARCHAR(36),
	module VARCHAR(255),
	date_modified DATETIME,
	modified_user_id VARCHAR(36),
	created_by VARCHAR(36),
	deleted TINYINT(1) DEFAULT 0,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS pre_schedapresales (
	id VARCHAR(36),
	name VARCHAR(255),
	date_entered DATETIME,
	date_modified DATETIME,
	modified_user_id VARCHAR(36),
	created_by VARCHAR(36),
	description TEXT,
	deleted TINYINT(1) DEFAULT 0,
	assigned_user_id VARCHAR(36),
	user_id1_c VARCHAR(36),
	user_id_c VARCHAR(36),
	account_id_c VARCHAR(36),
	date_start_development_c DATE,
	sales_stage VARCHAR(255),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS pre_schedapresales_opportunities_c (
	id VARCHAR(36),
	date_modified DATETIME,
	deleted TINYINT(1) DEFAULT 0,
	pre_schedapresales_opportunitiespre_schedapresales_ida VARCHAR(36),
	pre_schedapresales_opportunitiesopportunities_idb VARCHAR(36),
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS ua_contracts (
	id VARCHAR(36),
	name VARCHAR(255),
	date_entered DATETIME,
	date_modified DATETIME,
	modified_user_id VARCHAR(36),
	created_by VARCHAR(36),
	description TEXT,
	deleted TINYINT(1) DEFAULT 0,
	assigned_user_id VARCHAR(36),
	status VARCHAR(255),
	reference_code VARCHAR(255),
	account_id VARCHAR(36),
	currency_id VARCHAR(36),
	expiration_notice DATE,
	type VARCHAR(255),
	start_date DATE,
	end_date DATE,
	customer_signed_date DATE,
	company_signed_date DATE,
	maintenance_start_date DATE,
	maintenance_end_date DATE,
	contract_maintenance_value DECIMAL(19,4),
	travel_fee_amount DECIMAL(19,4),
	lunch_fee_amount DECIMAL(19,4),
	maintenance_amount DECIMAL(19,4),
	renewal_opportunity_due_date DATE,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS ua_contracts_opportunities (
	id VARCHAR(36),
	opportunity_id VARCHAR(36),
	contract_id VARCHAR(36),
	date_modified DATETIME,
	deleted TINYINT(1) DEFAULT 0,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS ua_contracts_contractproducts (
	id VARCHAR(36),
	contract_id VARCHAR(36),
	contractproduct_id VARCHAR(36),
	deleted TINYINT(1) DEFAULT 0,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS ua_contractproducts (
	id VARCHAR(36),
	name VARCHAR(255),
	product_id VARCHAR(36),
	net_total DECIMAL(19,4),
	date_modified DATETIME,
	deleted TINYINT(1) DEFAULT 0,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS ua_products (
	id VARCHAR(36),
	product_code VARCHAR(255),
	manufacturer VARCHAR(255),
	export_am INT,
	PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS ua_manufacturers (
	id VARCHAR(36),
	name VARCHAR(255),
	PRIMARY KEY (id)
);

CREATE OR REPLACE VIEW vw_ua_contracts_renewal AS
	SELECT id, name, date_entered, date_modified, modified_user_id, created_by, description, deleted, assigned_user_id, status, reference_code, account_id, currency_id, expiration_notice, type, start_date, end_date, customer_signed_date, company_signed_date, maintenance_start_date, maintenance_end_date, maintenance_amount, renewal_opportunity_due_date
	FROM ua_contracts;
