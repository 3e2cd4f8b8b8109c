-- Translations that Dictionnary.langBdd reads: CLE is the whole "@LANGBDD_..." text, LOCA the
-- language, CLE_VALE the translation and GROU a free group name.
CREATE TABLE TRADUCTION (
    CLE      VARCHAR(255)  NOT NULL,
    LOCA     VARCHAR(10)   NOT NULL,
    CLE_VALE VARCHAR(4000),
    GROU     VARCHAR(255),
    PRIMARY KEY (CLE, LOCA)
);
