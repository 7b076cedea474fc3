#!/usr/bin/env bash
# Gets the local MariaDB server going for the back end and its tests: installs Debian's
# mariadb-server when it is missing, starts it, and creates the user and the databases that
# src/main/resources/config/mybatis-config.xml (bdc) and config.xml (bdc_htba, bdc_hbfy, bdc_dak,
# bdc_wlsl) name. Runs as root; safe to run again.
set -euo pipefail

if ! command -v mariadbd >/dev/null 2>&1 && ! [ -x /usr/sbin/mariadbd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
	service mariadb start
fi
for i in $(seq 1 30); do
	mariadb-admin ping >/dev/null 2>&1 && break
	sleep 1
done

mariadb <<'SQL'
CREATE USER IF NOT EXISTS 'bdc'@'localhost' IDENTIFIED BY 'bdc';
CREATE USER IF NOT EXISTS 'bdc'@'127.0.0.1' IDENTIFIED BY 'bdc';
CREATE DATABASE IF NOT EXISTS bdc CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS bdc_htba CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS bdc_hbfy CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS bdc_dak CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS bdc_wlsl CHARACTER SET utf8mb4;
GRANT ALL PRIVILEGES ON bdc.* TO 'bdc'@'localhost', 'bdc'@'127.0.0.1';
GRANT ALL PRIVILEGES ON bdc_htba.* TO 'bdc'@'localhost', 'bdc'@'127.0.0.1';
GRANT ALL PRIVILEGES ON bdc_hbfy.* TO 'bdc'@'localhost', 'bdc'@'127.0.0.1';
GRANT ALL PRIVILEGES ON bdc_dak.* TO 'bdc'@'localhost', 'bdc'@'127.0.0.1';
GRANT ALL PRIVILEGES ON bdc_wlsl.* TO 'bdc'@'localhost', 'bdc'@'127.0.0.1';
SQL
echo "mariadb: up"
