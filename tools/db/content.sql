-- content.db: the catalogue (MainTable ru, MainTableEN en), kind lists, user lists, posters, genres, settings.
-- Built by tools/db/make-dbs.sh from the repository root (Postors reads stubs/storage/*.png).
PRAGMA page_size = 1024;
PRAGMA user_version = 1;
BEGIN;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE MainTable (_Key INTEGER PRIMARY KEY, Image TEXT, Title TEXT, Year TEXT, Country TEXT, Duration TEXT, Rating1 REAL, Rating2 REAL, Producer TEXT, Cast TEXT, Description TEXT);
CREATE TABLE MainTableEN (_Key INTEGER PRIMARY KEY, Image TEXT, Title TEXT, Year TEXT, Country TEXT, Duration TEXT, Rating1 REAL, Rating2 REAL, Producer TEXT, Cast TEXT, Description TEXT);
INSERT INTO MainTable VALUES
 (1,'film.png','Тихая гавань','2015','Россия','102 мин',7.2,6.9,'Анна Петрова','Илья Горин, Мария Лесная','Смотритель маленького порта находит в сетях старую бутылку с письмом.'),
 (2,'film.png','Ветер над холмами','2018','Франция','118 мин',8.4,8.1,'Люк Дюбуа','Клара Мене, Поль Ривье','Две сестры возвращаются в дом детства, чтобы спасти семейный сад.'),
 (3,'film.png','Последний трамвай','2011','Чехия','95 мин',6.5,7.0,'Ян Новак','Томаш Белый, Ева Кралова','Ночной вагоновожатый везёт через весь город необычных пассажиров.'),
 (4,'series.png','Соседи по лестнице','2019','Россия','8 серий по 45 мин',7.8,7.5,'Олег Сомов','Вера Лугова, Денис Крылов','Жильцы одного подъезда вместе раскрывают маленькие тайны дома.'),
 (5,'series.png','Маяк на краю карты','2020','Норвегия','10 серий по 50 мин',8.9,8.6,'Ингрид Хольм','Эрик Вик, Сигне Берг','Новый смотритель маяка ведёт дневник о жизни далёкого острова.'),
 (6,'series.png','Часовая пекарня','2016','Великобритания','12 серий по 30 мин',6.1,6.4,'Джон Беккет','Эмма Грин, Том Айви','В пекарне, где хлеб печётся строго по часам, каждый день что-то идёт не так.'),
 (7,'anime.png','Лисица и фонарь','2014','Япония','24 серии по 24 мин',8.2,8.0,'Кэнта Мори','Юки Сора, Хару Ами','Девочка с бумажным фонарём помогает лисице найти дорогу домой.'),
 (8,'anime.png','Небесный почтальон','2017','Япония','100 мин',7.0,7.3,'Рин Аоки','Сота Кава, Мэй Хоси','Юный почтальон развозит письма между летающими островами.'),
 (9,'anime.png','Сад из стекла','2021','Япония','12 серий по 24 мин',9.1,8.8,'Аяко Ниси','Кай Мидори, Нана Цуки','Ученики художественной школы выращивают сад из витражей.'),
 (10,'cartoon.png','Ёжик-изобретатель','2012','Россия','78 мин',5.8,6.2,'Павел Дубов','Голоса: Степан Ясный, Лиза Ветрова','Ёжик строит машину, которая умеет собирать яблоки.'),
 (11,'cartoon.png','Полосатый капитан','2010','США','85 мин',7.5,7.1,'Сэм Картер','Голоса: Ник Лейн, Молли Рид','Кот-капитан ведёт игрушечный корабль через большую лужу.'),
 (12,'cartoon.png','Облачный пирог','2022','Канада','70 мин',6.8,6.6,'Лора Мэй','Голоса: Бен Олд, Ива Сноу','Маленький повар пытается испечь пирог из облака.');
INSERT INTO MainTableEN VALUES
 (1,'film.png','Quiet Harbour','2015','Russia','102 min',7.2,6.9,'Anna Petrova','Ilya Gorin, Maria Lesnaya','The keeper of a small port finds an old bottle with a letter in his nets.'),
 (2,'film.png','Wind over the Hills','2018','France','118 min',8.4,8.1,'Luc Dubois','Clara Menet, Paul Rivier','Two sisters return to their childhood home to save the family garden.'),
 (3,'film.png','The Last Tram','2011','Czech Republic','95 min',6.5,7.0,'Jan Novak','Tomas Bily, Eva Kralova','A night tram driver carries unusual passengers across the whole city.'),
 (4,'series.png','Stairwell Neighbours','2019','Russia','8 episodes, 45 min',7.8,7.5,'Oleg Somov','Vera Lugova, Denis Krylov','The tenants of one stairwell solve the small mysteries of their building together.'),
 (5,'series.png','Lighthouse at the Edge of the Map','2020','Norway','10 episodes, 50 min',8.9,8.6,'Ingrid Holm','Erik Vik, Signe Berg','A new lighthouse keeper keeps a diary about life on a remote island.'),
 (6,'series.png','The Clockwork Bakery','2016','United Kingdom','12 episodes, 30 min',6.1,6.4,'John Beckett','Emma Green, Tom Ivy','In a bakery where bread is baked strictly by the clock, something goes wrong every day.'),
 (7,'anime.png','The Fox and the Lantern','2014','Japan','24 episodes, 24 min',8.2,8.0,'Kenta Mori','Yuki Sora, Haru Ami','A girl with a paper lantern helps a fox find its way home.'),
 (8,'anime.png','Sky Postman','2017','Japan','100 min',7.0,7.3,'Rin Aoki','Sota Kawa, Mei Hoshi','A young postman delivers letters between floating islands.'),
 (9,'anime.png','Glass Garden','2021','Japan','12 episodes, 24 min',9.1,8.8,'Ayako Nishi','Kai Midori, Nana Tsuki','Art school students grow a garden of stained glass.'),
 (10,'cartoon.png','The Inventor Hedgehog','2012','Russia','78 min',5.8,6.2,'Pavel Dubov','Voices: Stepan Yasny, Liza Vetrova','A hedgehog builds a machine that can pick apples.'),
 (11,'cartoon.png','The Striped Captain','2010','USA','85 min',7.5,7.1,'Sam Carter','Voices: Nick Lane, Molly Reed','A cat captain steers a toy ship across a big puddle.'),
 (12,'cartoon.png','Cloud Pie','2022','Canada','70 min',6.8,6.6,'Laura May','Voices: Ben Old, Iva Snow','A little cook tries to bake a pie out of a cloud.');
CREATE TABLE Films (_Key INTEGER);
CREATE TABLE Series (_Key INTEGER);
CREATE TABLE Anime (_Key INTEGER);
CREATE TABLE Cartoons (_Key INTEGER);
INSERT INTO Films VALUES (1),(2),(3);
INSERT INTO Series VALUES (4),(5),(6);
INSERT INTO Anime VALUES (7),(8),(9);
INSERT INTO Cartoons VALUES (10),(11),(12);
CREATE TABLE Wanttowatch (_Key INTEGER PRIMARY KEY);
CREATE TABLE Saw (_Key INTEGER PRIMARY KEY);
CREATE TABLE Postors (_Key INTEGER PRIMARY KEY, Image BLOB);
INSERT INTO Postors SELECT _Key, readfile('stubs/storage/' || Image) FROM MainTable;
CREATE TABLE GenresKeys (_Key INTEGER PRIMARY KEY, G1 TEXT, G2 TEXT, G3 TEXT, G4 TEXT, G5 TEXT, G6 TEXT, G7 TEXT, G8 TEXT, G9 TEXT, G10 TEXT, G11 TEXT, G12 TEXT, G13 TEXT, G14 TEXT, G15 TEXT, G16 TEXT, G17 TEXT, G18 TEXT, G19 TEXT);
CREATE TABLE GenresKeysEN (_Key INTEGER PRIMARY KEY, G1 TEXT, G2 TEXT, G3 TEXT, G4 TEXT, G5 TEXT, G6 TEXT, G7 TEXT, G8 TEXT, G9 TEXT, G10 TEXT, G11 TEXT, G12 TEXT, G13 TEXT, G14 TEXT, G15 TEXT, G16 TEXT, G17 TEXT, G18 TEXT, G19 TEXT);
INSERT INTO GenresKeys (_Key, G1, G4, G9) VALUES
 (1,'Драма, ',NULL,NULL),(2,'Драма, ','Мелодрама, ',NULL),(3,'Драма, ',NULL,'Фэнтези, '),
 (4,NULL,NULL,'Детектив, '),(5,'Драма, ',NULL,'Приключения, '),(6,NULL,'Комедия, ',NULL),
 (7,NULL,NULL,'Фэнтези, '),(8,NULL,'Комедия, ','Приключения, '),(9,'Драма, ',NULL,'Фэнтези, '),
 (10,NULL,'Комедия, ',NULL),(11,NULL,'Комедия, ','Приключения, '),(12,'Семейный, ','Комедия, ',NULL);
INSERT INTO GenresKeysEN (_Key, G1, G4, G9) VALUES
 (1,'Drama, ',NULL,NULL),(2,'Drama, ','Romance, ',NULL),(3,'Drama, ',NULL,'Fantasy, '),
 (4,NULL,NULL,'Mystery, '),(5,'Drama, ',NULL,'Adventure, '),(6,NULL,'Comedy, ',NULL),
 (7,NULL,NULL,'Fantasy, '),(8,NULL,'Comedy, ','Adventure, '),(9,'Drama, ',NULL,'Fantasy, '),
 (10,NULL,'Comedy, ',NULL),(11,NULL,'Comedy, ','Adventure, '),(12,'Family, ','Comedy, ',NULL);
CREATE TABLE pref (_Key INTEGER PRIMARY KEY, Pref INTEGER);
INSERT INTO pref VALUES (1, 0);
CREATE TABLE sub (_Key INTEGER PRIMARY KEY, Sub TEXT);
INSERT INTO sub VALUES (1, 'OFF');
COMMIT;
