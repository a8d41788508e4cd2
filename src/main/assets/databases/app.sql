-- Makes app.db beside it: sqlite3 app.db < app.sql
-- momweight holds one row a week, 0 to 39, since DBHandler.addWeight only updates.
PRAGMA user_version = 1;
CREATE TABLE momnote (date TEXT, note TEXT);
CREATE TABLE momweight (weekno INTEGER, weight REAL);
CREATE TABLE momsymptoms (date TEXT, symptoms TEXT);
WITH RECURSIVE w(n) AS (SELECT 0 UNION ALL SELECT n + 1 FROM w WHERE n < 39)
INSERT INTO momweight (weekno, weight) SELECT n, 0 FROM w;
