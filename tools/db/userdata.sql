-- userdata.db: coins earned (addmoney), bonus flags (Expenses), coins spent (Shop) and bought themes (Theme).
PRAGMA page_size = 1024;
PRAGMA user_version = 1;
BEGIN;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE addmoney (_key INTEGER PRIMARY KEY AUTOINCREMENT, _add INTEGER);
CREATE TABLE Expenses (_key INTEGER PRIMARY KEY AUTOINCREMENT, Stat INTEGER);
CREATE TABLE Shop (_key INTEGER PRIMARY KEY AUTOINCREMENT, expenses INTEGER);
CREATE TABLE Theme (_keys INTEGER PRIMARY KEY, status INTEGER, name TEXT);
INSERT INTO Theme VALUES (1,1,'default'),(2,0,'theme1'),(3,0,'theme2'),(4,0,'theme3'),(5,0,'theme4'),(6,0,'theme5');
COMMIT;
