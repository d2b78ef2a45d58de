PRAGMA user_version = 4;

-- The asset database ZainCareDB.db, built by sql-maven-plugin (statements split on the semicolon).
-- Columns are named as the helpers write them (ContentValues) and as the screens read them:
-- a cursor reports a plain column under the name declared here, and getColumnIndex is case-sensitive.
-- Content rows are keyed by the server ID (_id), which sync Add, Modify and Delete use.

CREATE TABLE Activities_Log (
    MSISDN TEXT,
    Category TEXT,
    Action TEXT,
    Item TEXT,
    Summary TEXT,
    Date TEXT
);

CREATE TABLE FAQ (
    _id INTEGER PRIMARY KEY,
    Title_Ar TEXT,
    Title_en TEXT,
    "Desc" TEXT,
    Desc_en TEXT,
    LastUpdate TEXT
);

CREATE TABLE FAQ_Quiz (
    _id INTEGER PRIMARY KEY,
    Question TEXT,
    Answer TEXT,
    FAQ INTEGER,
    Question_En TEXT,
    Answer_En TEXT,
    LastUpdate TEXT
);

CREATE TABLE HomeMenu (
    _id INTEGER PRIMARY KEY,
    Title_en TEXT,
    Title_ar TEXT,
    Segment TEXT,
    logo TEXT,
    status TEXT,
    ActivityName TEXT,
    LastUpdate TEXT
);

CREATE TABLE Main_Offers (
    _id INTEGER PRIMARY KEY,
    Title_Ar TEXT,
    Title_En TEXT,
    LastUpdate TEXT
);

CREATE TABLE News (
    _id INTEGER PRIMARY KEY,
    Title_ar TEXT,
    Title_En TEXT,
    Description_Ar TEXT,
    Description_En TEXT,
    Link TEXT,
    Category_Ar TEXT,
    Category_En TEXT,
    LastUpdate TEXT
);

CREATE TABLE OfferPackages (
    _id INTEGER PRIMARY KEY,
    Offer_Package TEXT,
    Offer_Package_Ar TEXT,
    LastUpdate TEXT
);

CREATE TABLE Offers (
    _id INTEGER PRIMARY KEY,
    Category_id INTEGER,
    Title TEXT,
    Title_En TEXT,
    Package TEXT,
    Tariff REAL,
    Offer_Desc TEXT,
    Offer_Desc_En TEXT,
    FAQ INTEGER,
    IsFavorite INTEGER,
    Segment TEXT,
    Status TEXT,
    OfferID TEXT,
    IsNew INTEGER,
    HasSubscription INTEGER,
    Image_URL TEXT,
    Tariff_VAT_Inc REAL,
    LastUpdate TEXT
);

CREATE TABLE Shops (
    _id INTEGER PRIMARY KEY,
    Shop_Name_En TEXT,
    Shop_Name_Ar TEXT,
    SatToThu_From TEXT,
    SatToThu_To TEXT,
    Fri_From TEXT,
    Fri_To TEXT,
    State TEXT,
    City TEXT,
    Address_En TEXT,
    Address_Ar TEXT,
    Latitude REAL,
    Longtitude REAL,
    Search_keywords TEXT,
    Distance REAL,
    LastUpdate TEXT
);

CREATE TABLE SideMenu (
    _id INTEGER PRIMARY KEY,
    Title_en TEXT,
    Title_ar TEXT,
    Segment TEXT,
    logo TEXT,
    ActivityName TEXT,
    Status TEXT,
    LastUpdate TEXT
);

CREATE TABLE Slider (
    _id INTEGER PRIMARY KEY,
    Title TEXT,
    URL TEXT,
    Segment TEXT,
    language TEXT,
    ActivityName TEXT,
    Title_ar TEXT,
    Category TEXT,
    ID_Bundle INTEGER,
    LastUpdate TEXT
);

CREATE TABLE VAS (
    _id INTEGER PRIMARY KEY,
    CP TEXT,
    Service_En TEXT,
    Service_Ar TEXT,
    ShortCode TEXT,
    Tariff REAL,
    Sub TEXT,
    Unsub TEXT,
    Search_keywords TEXT,
    LastUpdate TEXT
);

CREATE TABLE La7ina (
    _id INTEGER PRIMARY KEY,
    Code TEXT,
    Tone TEXT,
    Tone_En TEXT,
    Singer_En TEXT,
    Singer_Ar TEXT,
    Category TEXT,
    toneorder INTEGER,
    active TEXT,
    LastUpdate TEXT
);

CREATE TABLE MyProfile (
    MSISDN TEXT,
    SERIAL TEXT,
    NAME TEXT,
    PUK1 INTEGER,
    PUK2 INTEGER,
    SERVICE_TYPE TEXT,
    TOKEN TEXT
);

CREATE TABLE DataCards (
    _id INTEGER PRIMARY KEY,
    MSISDN TEXT,
    ISDEFAULT INTEGER
);

-- Rows needed before any sync.

-- The three data card slots: the screens only update them.
INSERT INTO DataCards (_id, MSISDN, ISDEFAULT) VALUES
    (1, '', 0),
    (2, '', 0),
    (3, '', 0);

-- Home tiles. The screens match a segment with Segment LIKE the segment, so Segment lists every
-- segment that sees the tile. LastUpdate is the sync default, so the first sync asks for every row.
-- Rows with no Segment are the tiles of GridViewImageTextActivity only.
INSERT INTO HomeMenu (_id, Title_en, Title_ar, Segment, logo, status, ActivityName, LastUpdate) VALUES
    (1, 'Recharge', 'إعادة الشحن', 'Prepaid,Postpaid,Staff', 'ic_refill', 'Show', 'sd.zain.com.zainapp.activities.Recharge', '1971-01-01 00:00:00.000'),
    (2, 'Balance Transfer', 'تحويل الرصيد', 'Prepaid', 'ic_balancetransfere', 'Show', 'sd.zain.com.zainapp.activities.BalanceTransfere', '1971-01-01 00:00:00.000'),
    (3, 'Friends & Family', 'الأصدقاء والعائلة', 'Prepaid,Postpaid,Staff', 'ic_faf', 'Show', 'sd.zain.com.zainapp.activities.FaF_Activity', '1971-01-01 00:00:00.000'),
    (4, 'My Tones', 'نغماتي', 'Prepaid,Postpaid,Staff', 'ic_mytones', 'Show', 'sd.zain.com.zainapp.activities.MyTonesActivity', '1971-01-01 00:00:00.000'),
    (5, 'Services', 'الخدمات', 'Prepaid,Postpaid,Staff,Guest', 'ic_sms_black_24dp', 'Show', 'sd.zain.com.zainapp.activities.VasActivity', '1971-01-01 00:00:00.000'),
    (6, 'FAQ', 'الأسئلة الشائعة', 'Prepaid,Postpaid,Staff,Guest', 'ic_faq', 'Show', 'sd.zain.com.zainapp.activities.Faq_Activity', '1971-01-01 00:00:00.000'),
    (7, 'Contact Us', 'اتصل بنا', 'Prepaid,Postpaid,Staff,Guest', 'ic_email_black_24dp', 'Show', 'sd.zain.com.zainapp.activities.ContactUsActivity', '1971-01-01 00:00:00.000'),
    (8, 'About Us', 'من نحن', 'Prepaid,Postpaid,Staff,Guest', 'ic_info_black_24dp', 'Show', 'sd.zain.com.zainapp.activities.AboutZain', '1971-01-01 00:00:00.000'),
    (9, 'Change PIN', 'تغيير الرقم السري', 'Prepaid,Postpaid,Staff', 'ic_changepin', 'Show', 'sd.zain.com.zainapp.activities.ChangePin_Activity', '1971-01-01 00:00:00.000'),
    (10, 'Call Me', 'اتصل بي', 'Prepaid,Postpaid,Staff,Guest', 'ic_call_black_24dp', 'Show', 'sd.zain.com.zainapp.activities.Call_me', '1971-01-01 00:00:00.000'),
    (11, 'Data Cards', 'بطاقات البيانات', 'Prepaid,Postpaid,Staff', 'ic_datacards', 'Show', 'sd.zain.com.zainapp.activities.DataCards_Activity', '1971-01-01 00:00:00.000'),
    (12, 'Shops', 'المعارض', 'Prepaid,Postpaid,Staff,Guest', 'ic_shops', 'Show', 'sd.zain.com.zainapp.activities.ShopsListActivity', '1971-01-01 00:00:00.000'),
    (13, 'Home Settings', 'إعدادات الرئيسية', 'Prepaid,Postpaid,Staff,Guest', 'ic_settings', 'Show', 'sd.zain.com.zainapp.activities.Home_Settings_Activity', '1971-01-01 00:00:00.000'),
    (14, 'Friends & Family List', 'قائمة الأصدقاء والعائلة', NULL, 'ic_faf', 'Show', 'sd.zain.com.zainapp.activities.FaF_Activity2', '1971-01-01 00:00:00.000'),
    (15, 'Tone Codes', 'رموز النغمات', NULL, 'ic_mytones', 'Show', 'sd.zain.com.zainapp.activities.MyTonesActivityOld', '1971-01-01 00:00:00.000'),
    (16, 'Help Topics', 'مواضيع المساعدة', NULL, 'ic_faq', 'Show', 'sd.zain.com.zainapp.activities.Faq_Activity22', '1971-01-01 00:00:00.000'),
    (17, 'Results', 'النتائج', NULL, 'ic_info_black_24dp', 'Show', 'sd.zain.com.zainapp.activities.ResultListActivity', '1971-01-01 00:00:00.000');

-- Side menu. Share is known by its English title and has no activity.
INSERT INTO SideMenu (_id, Title_en, Title_ar, Segment, logo, ActivityName, Status, LastUpdate) VALUES
    (1, 'Home Settings', 'إعدادات الرئيسية', 'Prepaid,Postpaid,Staff,Guest', 'ic_settings', 'sd.zain.com.zainapp.activities.Home_Settings_Activity', 'Show', '1971-01-01 00:00:00.000'),
    (2, 'Data Cards', 'بطاقات البيانات', 'Prepaid,Postpaid,Staff', 'ic_datacards', 'sd.zain.com.zainapp.activities.DataCards_Activity', 'Show', '1971-01-01 00:00:00.000'),
    (3, 'FAQ', 'الأسئلة الشائعة', 'Prepaid,Postpaid,Staff,Guest', 'ic_faq', 'sd.zain.com.zainapp.activities.Faq_Activity', 'Show', '1971-01-01 00:00:00.000'),
    (4, 'Contact Us', 'اتصل بنا', 'Prepaid,Postpaid,Staff,Guest', 'ic_email_black_24dp', 'sd.zain.com.zainapp.activities.ContactUsActivity', 'Show', '1971-01-01 00:00:00.000'),
    (5, 'About Us', 'من نحن', 'Prepaid,Postpaid,Staff,Guest', 'ic_info_black_24dp', 'sd.zain.com.zainapp.activities.AboutZain', 'Show', '1971-01-01 00:00:00.000'),
    (6, 'Share', 'مشاركة التطبيق', 'Prepaid,Postpaid,Staff,Guest', 'ic_share', NULL, 'Show', '1971-01-01 00:00:00.000'),
    (7, 'Logout', 'تسجيل الخروج', 'Prepaid,Postpaid,Staff,Guest', 'ic_logout', 'sd.zain.com.zainapp.activities.Logout_Activity', 'Show', '1971-01-01 00:00:00.000');
