-- Schema of the IMS entities (jpa package), with one user per support level.
CREATE SCHEMA IF NOT EXISTS incidentmanagementsystem;

CREATE TABLE IF NOT EXISTS incidentmanagementsystem."user" (
    "accountName" varchar(255) PRIMARY KEY,
    password varchar(255),
    "supportLevel" integer NOT NULL,
    name varchar(255),
    surname varchar(255),
    email varchar(255)
);

CREATE TABLE IF NOT EXISTS incidentmanagementsystem.incident (
    "idIncident" serial PRIMARY KEY,
    "creationDate" timestamp,
    "accountName" varchar(255) NOT NULL REFERENCES incidentmanagementsystem."user",
    priority integer NOT NULL,
    description varchar(1000),
    "supportLevel" integer NOT NULL,
    status integer NOT NULL,
    "applicationService" varchar(255)
);

CREATE TABLE IF NOT EXISTS incidentmanagementsystem.historicaldata (
    "idHistoricalData" serial PRIMARY KEY,
    "idIncident" integer NOT NULL REFERENCES incidentmanagementsystem.incident,
    "ActionDate" timestamp,
    action integer NOT NULL,
    reason varchar(1000),
    "stageIni" integer NOT NULL,
    "stageEnd" integer NOT NULL,
    "accountName" varchar(255) NOT NULL REFERENCES incidentmanagementsystem."user"
);

INSERT INTO incidentmanagementsystem."user" VALUES
    ('level1', 'level1', 1, 'Ana', 'First', 'level1@localhost'),
    ('level2', 'level2', 2, 'Luis', 'Second', 'level2@localhost'),
    ('level3', 'level3', 3, 'Marta', 'Third', 'level3@localhost')
ON CONFLICT DO NOTHING;
