#!/usr/bin/env bash
# Starts a private MariaDB on 127.0.0.1:3306 with its data under target/mariadb, creates the
# databases and the user that the settings (src/main/resources/jdbc.properties) name, and loads
# the tables that are not Flyway's: the utility module's own tables and the stand-ins of outside systems.
# Needs Debian's mariadb-server (apt-get install -y mariadb-server). Idempotent: a running server is reused.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
DATA=$ROOT/target/mariadb
SOCK=$DATA/mysqld.sock
mkdir -p "$DATA"
cat > "$DATA/my.cnf" <<CNF
[mysqld]
datadir=$DATA/data
socket=$SOCK
pid-file=$DATA/mysqld.pid
port=3306
bind-address=127.0.0.1
lower_case_table_names=1
character-set-server=utf8mb4
collation-server=utf8mb4_general_ci
log-error=$DATA/error.log
user=root
CNF
SQL="mariadb --defaults-file=$DATA/my.cnf --socket=$SOCK -uroot"
if ! $SQL -e 'select 1' >/dev/null 2>&1; then
	if [ ! -d "$DATA/data/mysql" ]; then
		mariadb-install-db --defaults-file="$DATA/my.cnf" --auth-root-authentication-method=socket >/dev/null
	fi
	mariadbd --defaults-file="$DATA/my.cnf" >/dev/null 2>&1 &
	for i in $(seq 1 60); do $SQL -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
	$SQL -e 'select 1' >/dev/null
fi
$SQL <<'EOSQL'
CREATE DATABASE IF NOT EXISTS framework;
CREATE DATABASE IF NOT EXISTS quixpro;
CREATE DATABASE IF NOT EXISTS jiraexport;
CREATE DATABASE IF NOT EXISTS jira;
CREATE DATABASE IF NOT EXISTS sugarcrm;
CREATE DATABASE IF NOT EXISTS commons;
CREATE USER IF NOT EXISTS 'framework'@'127.0.0.1' IDENTIFIED BY 'framework';
CREATE USER IF NOT EXISTS 'framework'@'localhost' IDENTIFIED BY 'framework';
GRANT ALL PRIVILEGES ON *.* TO 'framework'@'127.0.0.1';
GRANT ALL PRIVILEGES ON *.* TO 'framework'@'localhost';
EOSQL
load() { $SQL "$1" < "$2"; }
load quixpro src/main/resources/sql/quixpro.sql
load jiraexport src/main/resources/sql/jiraexport.sql
load quixpro stubs/src/main/resources/puma/puma-schema.sql
load jira stubs/src/main/resources/sql/jira.sql
load sugarcrm stubs/src/main/resources/sql/sugarcrm.sql
load commons stubs/src/main/resources/commons/commons-quartz-schema.sql
echo "MariaDB ready on 127.0.0.1:3306 (data in $DATA)"
