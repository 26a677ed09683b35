#!/bin/sh
# Rebuilds src/main/assets/content.db and userdata.db from tools/db/*.sql with the sqlite3 tool.
# Runs from the repository root, since content.sql reads the posters from stubs/storage.
set -e
cd "$(dirname "$0")/../.."
mkdir -p src/main/assets
for db in content userdata; do
  rm -f src/main/assets/$db.db
  sqlite3 -bail src/main/assets/$db.db < tools/db/$db.sql
done
