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

{
	echo "CREATE USER IF NOT EXISTS 'bdc'@'localhost' IDENTIFIED BY 'bdc';"
	echo "CREATE USER IF NOT EXISTS 'bdc'@'127.0.0.1' IDENTIFIED BY 'bdc';"
	for db in bdc bdc_htba bdc_hbfy bdc_dak bdc_wlsl; do
		echo "CREATE DATABASE IF NOT EXISTS $db CHARACTER SET utf8mb4;"
		echo "GRANT ALL PRIVILEGES ON $db.* TO 'bdc'@'localhost', 'bdc'@'127.0.0.1';"
	done
} | mariadb
echo "mariadb: up"
