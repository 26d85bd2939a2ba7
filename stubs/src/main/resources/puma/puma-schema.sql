-- Stand-in for the tables of the PUMA user store library (it.norvitra.puma.core, not shipped with
-- this project), as the stand-in in stubs/src/main/java/it/norvitra/puma/core reads and writes them
-- (MariaDB). uid is the user's dn (login name); auid holds the same name, as PumaDAO returns it.
-- Free user attributes with a column of their own (email ... youtrackpassword) are kept there, so
-- that PumaDAO and the utility module's SQL can read them; any other attribute is a row of t_user_attribute.
-- Passwords are kept as "{SHA-256}" followed by the hex digest; an empty password cannot log in.

CREATE TABLE IF NOT EXISTS t_user (
	uid VARCHAR(255) NOT NULL,
	auid VARCHAR(255),
	password VARCHAR(255),
	fullname VARCHAR(255),
	created DATETIME,
	lastlogin DATETIME,
	logincounter INT NOT NULL DEFAULT 0,
	passwordchanged DATETIME,
	disabled TINYINT(1) NOT NULL DEFAULT 0,
	email VARCHAR(255),
	firstname VARCHAR(255),
	lastname VARCHAR(255),
	language VARCHAR(50),
	organisation VARCHAR(255),
	company VARCHAR(255),
	portal VARCHAR(255),
	userdomain VARCHAR(255),
	ldapdn VARCHAR(1000),
	disabledreason VARCHAR(1000),
	youtrackpassword VARCHAR(255),
	PRIMARY KEY (uid)
);

CREATE TABLE IF NOT EXISTS t_user_attribute (
	uid VARCHAR(255) NOT NULL,
	name VARCHAR(255) NOT NULL,
	value VARCHAR(4000),
	PRIMARY KEY (uid, name)
);

CREATE TABLE IF NOT EXISTS t_group (
	gid VARCHAR(255) NOT NULL,
	fullname VARCHAR(255),
	groupdomain VARCHAR(255),
	PRIMARY KEY (gid)
);

CREATE TABLE IF NOT EXISTS t_group_attribute (
	gid VARCHAR(255) NOT NULL,
	name VARCHAR(255) NOT NULL,
	value VARCHAR(4000),
	PRIMARY KEY (gid, name)
);

CREATE TABLE IF NOT EXISTS t_group_member (
	gid VARCHAR(255) NOT NULL,
	uid VARCHAR(255) NOT NULL,
	PRIMARY KEY (gid, uid)
);

CREATE TABLE IF NOT EXISTS t_role (
	rid VARCHAR(255) NOT NULL,
	fullname VARCHAR(255),
	PRIMARY KEY (rid)
);

-- A role is given to a user directly, or to a group and so to its members.
CREATE TABLE IF NOT EXISTS t_user_role (
	rid VARCHAR(255) NOT NULL,
	uid VARCHAR(255) NOT NULL,
	PRIMARY KEY (rid, uid)
);

CREATE TABLE IF NOT EXISTS t_group_role (
	rid VARCHAR(255) NOT NULL,
	gid VARCHAR(255) NOT NULL,
	PRIMARY KEY (rid, gid)
);

CREATE TABLE IF NOT EXISTS t_authcode (
	authcode VARCHAR(64) NOT NULL,
	uid VARCHAR(255) NOT NULL,
	expiration DATETIME,
	PRIMARY KEY (authcode)
);

CREATE TABLE IF NOT EXISTS t_user_ticket (
	ticket INT NOT NULL,
	uid VARCHAR(255) NOT NULL,
	password VARCHAR(255),
	expirationdate DATETIME,
	PRIMARY KEY (ticket)
);

-- LDAP servers whose users the LDAP job imports; none unless rows are added.
CREATE TABLE IF NOT EXISTS t_domain_server (
	name VARCHAR(255) NOT NULL,
	url VARCHAR(1000),
	urlsecondary VARCHAR(1000),
	context VARCHAR(1000),
	query VARCHAR(1000),
	principal VARCHAR(255),
	credential VARCHAR(255),
	PRIMARY KEY (name)
);
