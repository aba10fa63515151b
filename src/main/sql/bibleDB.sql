-- The Bible data the app ships in assets/databases/bibleDB.db (make-bibleDB.sh builds it).
-- English text: King James Version (public domain) in kjv_english; niv_english holds a plain
-- modern English wording of the same verses, written for this app.
-- Portuguese text: a plain rendering of that English, written for this app.
-- Verse tables hold whole sample chapters only (other chapters are not installed).
-- verseid = book*1000000 + chapter*1000 + verse, so verseid order is canonical order.
PRAGMA user_version = 1;

CREATE TEMP TABLE books (code INTEGER PRIMARY KEY, en TEXT, pt TEXT);
INSERT INTO books VALUES
 (1,'Genesis','Gênesis'),(2,'Exodus','Êxodo'),(3,'Leviticus','Levítico'),
 (4,'Numbers','Números'),(5,'Deuteronomy','Deuteronômio'),(6,'Joshua','Josué'),
 (7,'Judges','Juízes'),(8,'Ruth','Rute'),(9,'1 Samuel','I Samuel'),
 (10,'2 Samuel','II Samuel'),(11,'1 Kings','I Reis'),(12,'2 Kings','II Reis'),
 (13,'1 Chronicles','I Crônicas'),(14,'2 Chronicles','II Crônicas'),(15,'Ezra','Esdras'),
 (16,'Nehemiah','Neemias'),(17,'Esther','Ester'),(18,'Job','Jó'),
 (19,'Psalms','Salmos'),(20,'Proverbs','Provérbios'),(21,'Ecclesiastes','Eclesiastes'),
 (22,'Song of Songs','Cântico dos Cânticos'),(23,'Isaiah','Isaías'),(24,'Jeremiah','Jeremias'),
 (25,'Lamentations','Lamentações'),(26,'Ezekiel','Ezequiel'),(27,'Daniel','Daniel'),
 (28,'Hosea','Oséias'),(29,'Joel','Joel'),(30,'Amos','Amós'),
 (31,'Obadiah','Obadias'),(32,'Jonah','Jonas'),(33,'Micah','Miquéias'),
 (34,'Nahum','Naum'),(35,'Habakkuk','Habacuque'),(36,'Zephaniah','Sofonias'),
 (37,'Haggai','Ageu'),(38,'Zechariah','Zacarias'),(39,'Malachi','Malaquias'),
 (40,'Matthew','Mateus'),(41,'Mark','Marcos'),(42,'Luke','Lucas'),
 (43,'John','João'),(44,'Acts','Atos'),(45,'Romans','Romanos'),
 (46,'1 Corinthians','I Coríntios'),(47,'2 Corinthians','II Coríntios'),(48,'Galatians','Gálatas'),
 (49,'Ephesians','Efésios'),(50,'Philippians','Filipenses'),(51,'Colossians','Colossenses'),
 (52,'1 Thessalonians','I Tessalonicenses'),(53,'2 Thessalonians','II Tessalonicenses'),(54,'1 Timothy','I Timóteo'),
 (55,'2 Timothy','II Timóteo'),(56,'Titus','Tito'),(57,'Philemon','Filemom'),
 (58,'Hebrews','Hebreus'),(59,'James','Tiago'),(60,'1 Peter','I Pedro'),
 (61,'2 Peter','II Pedro'),(62,'1 John','I João'),(63,'2 John','II João'),
 (64,'3 John','III João'),(65,'Jude','Judas'),(66,'Revelation','Apocalipse');

-- Sample verses: book code, chapter, verse, English, Portuguese.
CREATE TEMP TABLE sample (b INTEGER, c INTEGER, v INTEGER, en TEXT, pt TEXT,
  en_title TEXT NOT NULL DEFAULT '', pt_title TEXT NOT NULL DEFAULT '');
INSERT INTO sample (b, c, v, en, pt) VALUES
-- Genesis 1
(1,1,1,'In the beginning God created the heaven and the earth.','No princípio, Deus criou o céu e a terra.'),
(1,1,2,'And the earth was without form, and void; and darkness was upon the face of the deep. And the Spirit of God moved upon the face of the waters.','A terra estava sem forma e vazia, e havia escuridão sobre a face do abismo. E o Espírito de Deus se movia sobre a face das águas.'),
(1,1,3,'And God said, Let there be light: and there was light.','Então Deus disse: Que haja luz. E houve luz.'),
(1,1,4,'And God saw the light, that it was good: and God divided the light from the darkness.','Deus viu que a luz era boa, e separou a luz da escuridão.'),
(1,1,5,'And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day.','Deus chamou a luz de Dia, e à escuridão chamou de Noite. Veio a tarde e veio a manhã: foi o primeiro dia.'),
(1,1,6,'And God said, Let there be a firmament in the midst of the waters, and let it divide the waters from the waters.','Deus disse: Que haja um firmamento no meio das águas, e que ele separe umas águas das outras.'),
(1,1,7,'And God made the firmament, and divided the waters which were under the firmament from the waters which were above the firmament: and it was so.','Deus fez o firmamento e separou as águas que ficavam debaixo dele das águas que ficavam acima dele. E assim foi.'),
(1,1,8,'And God called the firmament Heaven. And the evening and the morning were the second day.','Deus chamou o firmamento de Céu. Veio a tarde e veio a manhã: foi o segundo dia.'),
(1,1,9,'And God said, Let the waters under the heaven be gathered together unto one place, and let the dry land appear: and it was so.','Deus disse: Que as águas debaixo do céu se juntem num só lugar, e que apareça a terra seca. E assim foi.'),
(1,1,10,'And God called the dry land Earth; and the gathering together of the waters called he Seas: and God saw that it was good.','Deus chamou a terra seca de Terra, e às águas reunidas chamou de Mares. E Deus viu que isso era bom.'),
(1,1,11,'And God said, Let the earth bring forth grass, the herb yielding seed, and the fruit tree yielding fruit after his kind, whose seed is in itself, upon the earth: and it was so.','Deus disse: Que a terra produza erva, plantas que deem semente e árvores que deem fruto segundo a sua espécie, com a semente dentro de si, sobre a terra. E assim foi.'),
(1,1,12,'And the earth brought forth grass, and herb yielding seed after his kind, and the tree yielding fruit, whose seed was in itself, after his kind: and God saw that it was good.','A terra produziu erva, plantas que dão semente segundo a sua espécie e árvores que dão fruto com a semente dentro de si, segundo a sua espécie. E Deus viu que isso era bom.'),
(1,1,13,'And the evening and the morning were the third day.','Veio a tarde e veio a manhã: foi o terceiro dia.'),
(1,1,14,'And God said, Let there be lights in the firmament of the heaven to divide the day from the night; and let them be for signs, and for seasons, and for days, and years:','Deus disse: Que haja luzes no firmamento do céu para separar o dia da noite; que elas sirvam de sinais e marquem as estações, os dias e os anos,'),
(1,1,15,'And let them be for lights in the firmament of the heaven to give light upon the earth: and it was so.','e que sejam luzes no firmamento do céu para iluminar a terra. E assim foi.'),
(1,1,16,'And God made two great lights; the greater light to rule the day, and the lesser light to rule the night: he made the stars also.','Deus fez as duas grandes luzes: a luz maior para governar o dia e a luz menor para governar a noite. Fez também as estrelas.'),
(1,1,17,'And God set them in the firmament of the heaven to give light upon the earth,','Deus as colocou no firmamento do céu para iluminar a terra,'),
(1,1,18,'And to rule over the day and over the night, and to divide the light from the darkness: and God saw that it was good.','para governar o dia e a noite e para separar a luz da escuridão. E Deus viu que isso era bom.'),
(1,1,19,'And the evening and the morning were the fourth day.','Veio a tarde e veio a manhã: foi o quarto dia.'),
(1,1,20,'And God said, Let the waters bring forth abundantly the moving creature that hath life, and fowl that may fly above the earth in the open firmament of heaven.','Deus disse: Que as águas se encham de seres vivos, e que as aves voem acima da terra, no firmamento aberto do céu.'),
(1,1,21,'And God created great whales, and every living creature that moveth, which the waters brought forth abundantly, after their kind, and every winged fowl after his kind: and God saw that it was good.','Deus criou os grandes animais do mar e todos os seres vivos que se movem, de que as águas se encheram, segundo a sua espécie, e todas as aves segundo a sua espécie. E Deus viu que isso era bom.'),
(1,1,22,'And God blessed them, saying, Be fruitful, and multiply, and fill the waters in the seas, and let fowl multiply in the earth.','Deus os abençoou, dizendo: Deem fruto, multipliquem-se e encham as águas dos mares; e que as aves se multipliquem na terra.'),
(1,1,23,'And the evening and the morning were the fifth day.','Veio a tarde e veio a manhã: foi o quinto dia.'),
(1,1,24,'And God said, Let the earth bring forth the living creature after his kind, cattle, and creeping thing, and beast of the earth after his kind: and it was so.','Deus disse: Que a terra produza seres vivos segundo a sua espécie: gado, répteis e animais selvagens, cada um segundo a sua espécie. E assim foi.'),
(1,1,25,'And God made the beast of the earth after his kind, and cattle after their kind, and every thing that creepeth upon the earth after his kind: and God saw that it was good.','Deus fez os animais selvagens segundo a sua espécie, o gado segundo a sua espécie e tudo o que rasteja sobre a terra segundo a sua espécie. E Deus viu que isso era bom.'),
(1,1,26,'And God said, Let us make man in our image, after our likeness: and let them have dominion over the fish of the sea, and over the fowl of the air, and over the cattle, and over all the earth, and over every creeping thing that creepeth upon the earth.','Deus disse: Façamos o homem à nossa imagem, segundo a nossa semelhança. Que ele governe os peixes do mar, as aves do céu, o gado, toda a terra e tudo o que rasteja sobre a terra.'),
(1,1,27,'So God created man in his own image, in the image of God created he him; male and female created he them.','Assim Deus criou o homem à sua própria imagem; à imagem de Deus ele o criou; homem e mulher ele os criou.'),
(1,1,28,'And God blessed them, and God said unto them, Be fruitful, and multiply, and replenish the earth, and subdue it: and have dominion over the fish of the sea, and over the fowl of the air, and over every living thing that moveth upon the earth.','Deus os abençoou e lhes disse: Deem fruto, multipliquem-se, povoem a terra e tomem posse dela. Governem os peixes do mar, as aves do céu e todo ser vivo que se move sobre a terra.'),
(1,1,29,'And God said, Behold, I have given you every herb bearing seed, which is upon the face of all the earth, and every tree, in the which is the fruit of a tree yielding seed; to you it shall be for meat.','Deus disse: Vejam, eu lhes dou todas as plantas que dão semente sobre toda a face da terra e todas as árvores que dão fruto com semente. Isso será o seu alimento.'),
(1,1,30,'And to every beast of the earth, and to every fowl of the air, and to every thing that creepeth upon the earth, wherein there is life, I have given every green herb for meat: and it was so.','E a todos os animais da terra, a todas as aves do céu e a tudo o que rasteja sobre a terra e tem vida, dou toda erva verde como alimento. E assim foi.'),
(1,1,31,'And God saw every thing that he had made, and, behold, it was very good. And the evening and the morning were the sixth day.','Deus viu tudo o que tinha feito, e era muito bom. Veio a tarde e veio a manhã: foi o sexto dia.'),
-- Psalm 8
(19,8,1,'O LORD our Lord, how excellent is thy name in all the earth! who hast set thy glory above the heavens.','Ó Senhor, nosso Senhor, como é grande o teu nome em toda a terra! Tu puseste a tua glória acima dos céus.'),
(19,8,2,'Out of the mouth of babes and sucklings hast thou ordained strength because of thine enemies, that thou mightest still the enemy and the avenger.','Da boca das crianças e dos bebês tiraste força, por causa dos teus inimigos, para fazer calar o inimigo e o vingador.'),
(19,8,3,'When I consider thy heavens, the work of thy fingers, the moon and the stars, which thou hast ordained;','Quando olho para os teus céus, obra dos teus dedos, para a lua e as estrelas que tu firmaste,'),
(19,8,4,'What is man, that thou art mindful of him? and the son of man, that thou visitest him?','que é o homem, para que te lembres dele? E o filho do homem, para que cuides dele?'),
(19,8,5,'For thou hast made him a little lower than the angels, and hast crowned him with glory and honour.','Tu o fizeste um pouco menor que os anjos e o coroaste de glória e de honra.'),
(19,8,6,'Thou madest him to have dominion over the works of thy hands; thou hast put all things under his feet:','Tu lhe deste domínio sobre as obras das tuas mãos; puseste tudo debaixo dos seus pés:'),
(19,8,7,'All sheep and oxen, yea, and the beasts of the field;','as ovelhas e os bois, e também os animais do campo,'),
(19,8,8,'The fowl of the air, and the fish of the sea, and whatsoever passeth through the paths of the seas.','as aves do céu, os peixes do mar e tudo o que percorre os caminhos dos mares.'),
(19,8,9,'O LORD our Lord, how excellent is thy name in all the earth!','Ó Senhor, nosso Senhor, como é grande o teu nome em toda a terra!'),
-- Psalm 23
(19,23,1,'The LORD is my shepherd; I shall not want.','O Senhor é o meu pastor; não terei falta de nada.'),
(19,23,2,'He maketh me to lie down in green pastures: he leadeth me beside the still waters.','Ele me faz descansar em pastos verdes e me conduz para junto de águas tranquilas.'),
(19,23,3,'He restoreth my soul: he leadeth me in the paths of righteousness for his name''s sake.','Ele renova a minha alma e me guia pelos caminhos da justiça, por amor do seu nome.'),
(19,23,4,'Yea, though I walk through the valley of the shadow of death, I will fear no evil: for thou art with me; thy rod and thy staff they comfort me.','Mesmo que eu ande pelo vale da sombra da morte, não terei medo de mal nenhum, porque tu estás comigo; a tua vara e o teu cajado me dão conforto.'),
(19,23,5,'Thou preparest a table before me in the presence of mine enemies: thou anointest my head with oil; my cup runneth over.','Preparas uma mesa para mim diante dos meus inimigos; passas óleo na minha cabeça; o meu copo transborda.'),
(19,23,6,'Surely goodness and mercy shall follow me all the days of my life: and I will dwell in the house of the LORD for ever.','Com certeza a bondade e a misericórdia vão me acompanhar todos os dias da minha vida, e eu morarei na casa do Senhor para sempre.'),
-- John 3
(43,3,1,'There was a man of the Pharisees, named Nicodemus, a ruler of the Jews:','Havia entre os fariseus um homem chamado Nicodemos, um dos líderes dos judeus.'),
(43,3,2,'The same came to Jesus by night, and said unto him, Rabbi, we know that thou art a teacher come from God: for no man can do these miracles that thou doest, except God be with him.','Ele veio a Jesus de noite e lhe disse: Rabi, sabemos que és um mestre vindo de Deus, pois ninguém pode fazer os milagres que tu fazes se Deus não estiver com ele.'),
(43,3,3,'Jesus answered and said unto him, Verily, verily, I say unto thee, Except a man be born again, he cannot see the kingdom of God.','Jesus lhe respondeu: Com toda a certeza te digo: quem não nascer de novo não pode ver o reino de Deus.'),
(43,3,4,'Nicodemus saith unto him, How can a man be born when he is old? can he enter the second time into his mother''s womb, and be born?','Nicodemos lhe perguntou: Como pode um homem nascer sendo velho? Pode ele entrar outra vez no ventre da sua mãe e nascer?'),
(43,3,5,'Jesus answered, Verily, verily, I say unto thee, Except a man be born of water and of the Spirit, he cannot enter into the kingdom of God.','Jesus respondeu: Com toda a certeza te digo: quem não nascer da água e do Espírito não pode entrar no reino de Deus.'),
(43,3,6,'That which is born of the flesh is flesh; and that which is born of the Spirit is spirit.','O que nasce da carne é carne, e o que nasce do Espírito é espírito.'),
(43,3,7,'Marvel not that I said unto thee, Ye must be born again.','Não te espantes por eu te dizer: Vocês precisam nascer de novo.'),
(43,3,8,'The wind bloweth where it listeth, and thou hearest the sound thereof, but canst not tell whence it cometh, and whither it goeth: so is every one that is born of the Spirit.','O vento sopra para onde quer; ouves o seu som, mas não sabes de onde vem nem para onde vai. Assim é todo aquele que nasce do Espírito.'),
(43,3,9,'Nicodemus answered and said unto him, How can these things be?','Nicodemos perguntou: Como pode ser isso?'),
(43,3,10,'Jesus answered and said unto him, Art thou a master of Israel, and knowest not these things?','Jesus lhe respondeu: Tu és mestre em Israel e não sabes estas coisas?'),
(43,3,11,'Verily, verily, I say unto thee, We speak that we do know, and testify that we have seen; and ye receive not our witness.','Com toda a certeza te digo: falamos do que sabemos e damos testemunho do que vimos, e vocês não aceitam o nosso testemunho.'),
(43,3,12,'If I have told you earthly things, and ye believe not, how shall ye believe, if I tell you of heavenly things?','Se eu lhes falei de coisas da terra e vocês não creem, como vão crer se eu lhes falar de coisas do céu?'),
(43,3,13,'And no man hath ascended up to heaven, but he that came down from heaven, even the Son of man which is in heaven.','Ninguém subiu ao céu, a não ser aquele que desceu do céu, o Filho do homem, que está no céu.'),
(43,3,14,'And as Moses lifted up the serpent in the wilderness, even so must the Son of man be lifted up:','E assim como Moisés levantou a serpente no deserto, assim também o Filho do homem precisa ser levantado,'),
(43,3,15,'That whosoever believeth in him should not perish, but have eternal life.','para que todo aquele que nele crê não se perca, mas tenha a vida eterna.'),
(43,3,16,'For God so loved the world, that he gave his only begotten Son, that whosoever believeth in him should not perish, but have everlasting life.','Pois Deus amou tanto o mundo que entregou o seu único Filho, para que ninguém que nele crê se perca, mas tenha a vida eterna.'),
(43,3,17,'For God sent not his Son into the world to condemn the world; but that the world through him might be saved.','Deus não enviou o seu Filho ao mundo para condenar o mundo, mas para que o mundo seja salvo por meio dele.'),
(43,3,18,'He that believeth on him is not condemned: but he that believeth not is condemned already, because he hath not believed in the name of the only begotten Son of God.','Quem crê nele não é condenado; mas quem não crê já está condenado, porque não creu no nome do único Filho de Deus.'),
(43,3,19,'And this is the condemnation, that light is come into the world, and men loved darkness rather than light, because their deeds were evil.','E a condenação é esta: a luz veio ao mundo, e os homens amaram mais a escuridão do que a luz, porque as suas obras eram más.'),
(43,3,20,'For every one that doeth evil hateth the light, neither cometh to the light, lest his deeds should be reproved.','Todo aquele que faz o mal odeia a luz e não se aproxima dela, para que as suas obras não sejam reprovadas.'),
(43,3,21,'But he that doeth truth cometh to the light, that his deeds may be made manifest, that they are wrought in God.','Mas quem pratica a verdade vem para a luz, para que fique claro que as suas obras são feitas em Deus.'),
(43,3,22,'After these things came Jesus and his disciples into the land of Judaea; and there he tarried with them, and baptized.','Depois disso, Jesus foi com os seus discípulos para a terra da Judeia; ali ficou com eles e batizava.'),
(43,3,23,'And John also was baptizing in Aenon near to Salim, because there was much water there: and they came, and were baptized.','João também batizava em Enom, perto de Salim, porque ali havia muita água; e as pessoas vinham e eram batizadas.'),
(43,3,24,'For John was not yet cast into prison.','Pois João ainda não tinha sido posto na prisão.'),
(43,3,25,'Then there arose a question between some of John''s disciples and the Jews about purifying.','Surgiu então uma discussão entre alguns discípulos de João e os judeus sobre a purificação.'),
(43,3,26,'And they came unto John, and said unto him, Rabbi, he that was with thee beyond Jordan, to whom thou barest witness, behold, the same baptizeth, and all men come to him.','Eles foram a João e lhe disseram: Rabi, aquele que estava contigo do outro lado do Jordão, de quem deste testemunho, está batizando, e todos vão até ele.'),
(43,3,27,'John answered and said, A man can receive nothing, except it be given him from heaven.','João respondeu: Ninguém pode receber coisa alguma se isso não lhe for dado do céu.'),
(43,3,28,'Ye yourselves bear me witness, that I said, I am not the Christ, but that I am sent before him.','Vocês mesmos são testemunhas de que eu disse: Eu não sou o Cristo, mas fui enviado adiante dele.'),
(43,3,29,'He that hath the bride is the bridegroom: but the friend of the bridegroom, which standeth and heareth him, rejoiceth greatly because of the bridegroom''s voice: this my joy therefore is fulfilled.','Quem tem a noiva é o noivo; mas o amigo do noivo, que fica ao lado dele e o ouve, fica muito alegre com a voz do noivo. Assim a minha alegria está completa.'),
(43,3,30,'He must increase, but I must decrease.','Ele precisa crescer, e eu preciso diminuir.'),
(43,3,31,'He that cometh from above is above all: he that is of the earth is earthly, and speaketh of the earth: he that cometh from heaven is above all.','Aquele que vem do alto está acima de todos; quem é da terra é terreno e fala das coisas da terra. Aquele que vem do céu está acima de todos.'),
(43,3,32,'And what he hath seen and heard, that he testifieth; and no man receiveth his testimony.','Ele dá testemunho do que viu e ouviu, e ninguém aceita o seu testemunho.'),
(43,3,33,'He that hath received his testimony hath set to his seal that God is true.','Quem aceita o seu testemunho confirma que Deus é verdadeiro.'),
(43,3,34,'For he whom God hath sent speaketh the words of God: for God giveth not the Spirit by measure unto him.','Pois aquele que Deus enviou fala as palavras de Deus, porque Deus não lhe dá o Espírito com medida.'),
(43,3,35,'The Father loveth the Son, and hath given all things into his hand.','O Pai ama o Filho e pôs todas as coisas nas suas mãos.'),
(43,3,36,'He that believeth on the Son hath everlasting life: and he that believeth not the Son shall not see life; but the wrath of God abideth on him.','Quem crê no Filho tem a vida eterna; mas quem não crê no Filho não verá a vida, e a ira de Deus fica sobre ele.'),
-- 1 John 4
(62,4,1,'Beloved, believe not every spirit, but try the spirits whether they are of God: because many false prophets are gone out into the world.','Amados, não acreditem em todo espírito, mas examinem os espíritos para ver se vêm de Deus, porque muitos falsos profetas saíram pelo mundo.'),
(62,4,2,'Hereby know ye the Spirit of God: Every spirit that confesseth that Jesus Christ is come in the flesh is of God:','Assim vocês reconhecem o Espírito de Deus: todo espírito que confessa que Jesus Cristo veio em carne vem de Deus;'),
(62,4,3,'And every spirit that confesseth not that Jesus Christ is come in the flesh is not of God: and this is that spirit of antichrist, whereof ye have heard that it should come; and even now already is it in the world.','e todo espírito que não confessa que Jesus Cristo veio em carne não vem de Deus. Esse é o espírito do anticristo, que vocês ouviram que viria e que já agora está no mundo.'),
(62,4,4,'Ye are of God, little children, and have overcome them: because greater is he that is in you, than he that is in the world.','Filhinhos, vocês são de Deus e os venceram, porque aquele que está em vocês é maior do que aquele que está no mundo.'),
(62,4,5,'They are of the world: therefore speak they of the world, and the world heareth them.','Eles são do mundo; por isso falam das coisas do mundo, e o mundo os ouve.'),
(62,4,6,'We are of God: he that knoweth God heareth us; he that is not of God heareth not us. Hereby know we the spirit of truth, and the spirit of error.','Nós somos de Deus; quem conhece a Deus nos ouve, e quem não é de Deus não nos ouve. Assim distinguimos o espírito da verdade e o espírito do erro.'),
(62,4,7,'Beloved, let us love one another: for love is of God; and every one that loveth is born of God, and knoweth God.','Amados, vamos amar uns aos outros, porque o amor vem de Deus; e todo aquele que ama nasceu de Deus e conhece a Deus.'),
(62,4,8,'He that loveth not knoweth not God; for God is love.','Quem não ama não conhece a Deus, porque Deus é amor.'),
(62,4,9,'In this was manifested the love of God toward us, because that God sent his only begotten Son into the world, that we might live through him.','O amor de Deus por nós se mostrou assim: Deus enviou o seu único Filho ao mundo, para que tenhamos vida por meio dele.'),
(62,4,10,'Herein is love, not that we loved God, but that he loved us, and sent his Son to be the propitiation for our sins.','O amor é isto: não fomos nós que amamos a Deus, mas foi ele que nos amou e enviou o seu Filho como oferta pelos nossos pecados.'),
(62,4,11,'Beloved, if God so loved us, we ought also to love one another.','Amados, se Deus nos amou assim, nós também devemos amar uns aos outros.'),
(62,4,12,'No man hath seen God at any time. If we love one another, God dwelleth in us, and his love is perfected in us.','Ninguém jamais viu a Deus. Se amamos uns aos outros, Deus vive em nós, e o seu amor chega à perfeição em nós.'),
(62,4,13,'Hereby know we that we dwell in him, and he in us, because he hath given us of his Spirit.','Sabemos que vivemos nele, e ele em nós, porque ele nos deu do seu Espírito.'),
(62,4,14,'And we have seen and do testify that the Father sent the Son to be the Saviour of the world.','E nós vimos e damos testemunho de que o Pai enviou o Filho para ser o Salvador do mundo.'),
(62,4,15,'Whosoever shall confess that Jesus is the Son of God, God dwelleth in him, and he in God.','Quem confessar que Jesus é o Filho de Deus, Deus vive nele, e ele em Deus.'),
(62,4,16,'And we have known and believed the love that God hath to us. God is love; and he that dwelleth in love dwelleth in God, and God in him.','E nós conhecemos o amor que Deus tem por nós e cremos nele. Deus é amor; quem vive no amor vive em Deus, e Deus nele.'),
(62,4,17,'Herein is our love made perfect, that we may have boldness in the day of judgment: because as he is, so are we in this world.','Assim o nosso amor chega à perfeição, para que tenhamos coragem no dia do julgamento, porque como ele é, assim somos nós neste mundo.'),
(62,4,18,'There is no fear in love; but perfect love casteth out fear: because fear hath torment. He that feareth is not made perfect in love.','No amor não existe medo; o amor perfeito põe o medo para fora, porque o medo traz tormento. Quem tem medo ainda não é perfeito no amor.'),
(62,4,19,'We love him, because he first loved us.','Nós o amamos porque ele nos amou primeiro.'),
(62,4,20,'If a man say, I love God, and hateth his brother, he is a liar: for he that loveth not his brother whom he hath seen, how can he love God whom he hath not seen?','Se alguém diz: Eu amo a Deus, e odeia o seu irmão, é mentiroso; pois quem não ama o irmão que vê, como pode amar a Deus, que não vê?'),
(62,4,21,'And this commandment have we from him, That he who loveth God love his brother also.','E dele recebemos este mandamento: quem ama a Deus ame também o seu irmão.');

-- The modern English wording (niv_english): book code, chapter, verse, text.
CREATE TEMP TABLE modern (b INTEGER, c INTEGER, v INTEGER, en TEXT);
INSERT INTO modern (b, c, v, en) VALUES
-- Genesis 1
(1,1,1,'When everything began, God created the sky and the earth.'),
(1,1,2,'The earth was still unshaped and bare, with darkness lying over the deep. And God''s Spirit stirred above the waters.'),
(1,1,3,'Then God said: May there be light. And light came into being.'),
(1,1,4,'God looked at the light and found it good, and he set the light apart from the darkness.'),
(1,1,5,'God gave the light the name Day, and the darkness he named Night. Evening came, then morning: that was the first day.'),
(1,1,6,'God said: Let a canopy stretch out in the middle of the waters, to split the waters into two parts.'),
(1,1,7,'So God made the canopy and split the waters beneath it from the waters over it. And that is what happened.'),
(1,1,8,'God gave the canopy the name Sky. Evening came, then morning: that was the second day.'),
(1,1,9,'God said: Let the waters below the sky come together into a single place, so that dry ground can be seen. And that is what happened.'),
(1,1,10,'God gave the dry ground the name Land, and the waters he had brought together he named Seas. And God saw that this was good.'),
(1,1,11,'God said: Let the land sprout green growth: plants that make seed, and trees across the land that bear fruit of their own kind, with seed inside. And that is what happened.'),
(1,1,12,'The land sprouted green growth: plants making seed of their own kind, and trees bearing fruit with seed inside, each of its own kind. And God saw that this was good.'),
(1,1,13,'Evening came, then morning: that was the third day.'),
(1,1,14,'God said: Let lights appear in the canopy of the sky to separate day from night. Let them serve as signs and mark out seasons, days and years,'),
(1,1,15,'and let them shine from the canopy of the sky to light up the land. And that is what happened.'),
(1,1,16,'God made the two big lights: the bigger one to be in charge of the day and the smaller one to be in charge of the night. And he made the stars as well.'),
(1,1,17,'God placed them in the canopy of the sky to shine on the land,'),
(1,1,18,'to be in charge of day and night and to keep light and darkness apart. And God saw that this was good.'),
(1,1,19,'Evening came, then morning: that was the fourth day.'),
(1,1,20,'God said: Let the waters fill up with living creatures, and let birds fly over the land through the open canopy of the sky.'),
(1,1,21,'So God created the huge sea animals and every kind of moving creature that fills the waters, each of its own kind, and every bird with wings, each of its own kind. And God saw that this was good.'),
(1,1,22,'God blessed them and said: Have offspring and become many; fill the waters of the seas. And let the birds become many on the land.'),
(1,1,23,'Evening came, then morning: that was the fifth day.'),
(1,1,24,'God said: Let the land bring out living creatures of every kind: livestock, small crawling animals, and wild animals, each of its own kind. And that is what happened.'),
(1,1,25,'God made the wild animals of every kind, the livestock of every kind, and every creature that crawls along the ground, each of its own kind. And God saw that this was good.'),
(1,1,26,'Then God said: Let us make humans in our image, resembling us, and let them be in charge of the fish of the ocean, the birds of the sky, the livestock, the whole earth, and every creature that crawls on the ground.'),
(1,1,27,'So God made humans to reflect his own image; in God''s image he made them, both male and female.'),
(1,1,28,'God blessed them and told them: Have children and become many, fill the earth and bring it under control. Be in charge of the fish of the ocean, the birds of the sky, and every living thing that moves on the land.'),
(1,1,29,'Then God said: Look, I am giving you every plant that makes seed, wherever it grows on the earth, and every tree whose fruit holds seed. These will be your food.'),
(1,1,30,'And to every wild animal, every bird in the sky, and every creature that crawls on the ground, everything that is alive, I give all green plants to eat. And that is what happened.'),
(1,1,31,'God looked over all he had made, and it was very good indeed. Evening came, then morning: that was the sixth day.'),
-- Psalm 8
(19,8,1,'Lord, our Lord, how great your name is across the whole earth! You have placed your glory higher than the heavens.'),
(19,8,2,'From the mouths of little children and nursing babies you have built up strength because of your enemies, to silence the enemy and the one who seeks revenge.'),
(19,8,3,'When I look up at your skies, made by your fingers, at the moon and the stars you fixed there,'),
(19,8,4,'what are human beings, that you keep them in mind? What is a mere mortal, that you look after him?'),
(19,8,5,'You placed him just a little below the angels, and put glory and honor on him like a crown.'),
(19,8,6,'You gave him authority over everything your hands have made; you placed all things under his feet:'),
(19,8,7,'all the sheep and cattle, and the wild animals of the field too,'),
(19,8,8,'the birds of the sky, the fish of the sea, and everything that travels the pathways of the oceans.'),
(19,8,9,'Lord, our Lord, how great your name is across the whole earth!'),
-- Psalm 23
(19,23,1,'The Lord is my shepherd; I will never go without.'),
(19,23,2,'He lets me rest in green fields; he guides me to calm waters.'),
(19,23,3,'He restores life to my soul and leads me down the roads of justice, for the honor of his name.'),
(19,23,4,'Even if my way runs through the valley as dark as death, I will be afraid of no harm, because you stay beside me; your rod and your staff reassure me.'),
(19,23,5,'You set out a meal for me while my enemies look on; you pour oil on my head; my cup spills over.'),
(19,23,6,'Without doubt, goodness and mercy will stay close behind me every day of my life, and I will make my home in the Lord''s house forever.'),
-- John 3
(43,3,1,'Among the Pharisees there was a man called Nicodemus, one of the Jewish leaders.'),
(43,3,2,'This man came to see Jesus after dark and told him: Rabbi, we are sure God has sent you as a teacher, since nobody could work the miracles you do unless God were with him.'),
(43,3,3,'Jesus answered him: I assure you, truly, no one can see the kingdom of God without being born again.'),
(43,3,4,'Nicodemus asked him: How is an old man supposed to be born? Can he climb back inside his mother''s womb and be born a second time?'),
(43,3,5,'Jesus answered: I assure you, truly, no one can enter the kingdom of God without being born of water and the Spirit.'),
(43,3,6,'Human birth produces flesh, while birth from the Spirit produces spirit.'),
(43,3,7,'Don''t be amazed when I tell you that you all need to be born again.'),
(43,3,8,'The wind goes wherever it likes. You can hear it, yet you have no idea where it started or where it is off to. It is the same with every person born of the Spirit.'),
(43,3,9,'Nicodemus replied: How is that possible?'),
(43,3,10,'Jesus said to him: You teach Israel, yet these things are unknown to you?'),
(43,3,11,'I assure you, truly: we tell what we know and report what we have seen with our own eyes, and still you reject our account.'),
(43,3,12,'If you won''t believe me when I speak of matters here on earth, how could you believe me if I spoke of matters in heaven?'),
(43,3,13,'Nobody has climbed up into heaven apart from the one who came down out of heaven, the Son of Man, who is in heaven.'),
(43,3,14,'In the same way that Moses raised the snake on high out in the desert, the Son of Man has to be raised on high,'),
(43,3,15,'so that anyone who believes in him will not be lost but will have life that never ends.'),
(43,3,16,'God''s love for the world was so great that he gave up his only Son, so that no one who puts their faith in him would be lost, but would have life without end.'),
(43,3,17,'It was not to condemn the world that God sent his Son into it, but so that through him the world could be saved.'),
(43,3,18,'Anyone who trusts in him faces no condemnation; anyone who refuses to trust is under condemnation already, having not put faith in the name of God''s only Son.'),
(43,3,19,'The basis of judgment is this: the light arrived in the world, yet people loved the dark more than the light, since their actions were wicked.'),
(43,3,20,'All who practice wrongdoing hate the light and keep their distance from it, so their actions won''t be shown up for what they are.'),
(43,3,21,'But the one who practices what is true steps into the light, so that it becomes clear his actions were carried out in God.'),
(43,3,22,'Later on, Jesus traveled with his disciples to the land of Judea; he remained there with them and baptized.'),
(43,3,23,'John too was baptizing, at Aenon not far from Salim, where water was abundant; people kept arriving and he baptized them.'),
(43,3,24,'John had not yet been locked up in prison at that time.'),
(43,3,25,'A dispute then started between some of John''s followers and the Jews about the subject of purification.'),
(43,3,26,'So they approached John and told him: Rabbi, remember the man with you across the Jordan, the one you vouched for? He is baptizing now, and everybody is heading his way.'),
(43,3,27,'John answered: Nobody can have anything at all except what heaven has granted him.'),
(43,3,28,'You heard me say it and can vouch for it: I am not the Christ; I was only sent on ahead of him.'),
(43,3,29,'The man who has the bride is the groom. The groom''s friend, standing near and hearing him, is thrilled at the sound of the groom''s voice. In the same way, my own joy has now been made full.'),
(43,3,30,'He has to keep growing, while I have to keep shrinking.'),
(43,3,31,'He who has come from on high outranks everyone. A person who comes from the earth is of the earth and speaks about earthly matters. He who has come from heaven outranks everyone.'),
(43,3,32,'He reports what he has witnessed with his own eyes and ears, yet nobody takes his word for it.'),
(43,3,33,'Anyone who takes his word has stamped their approval on this: God tells the truth.'),
(43,3,34,'The one God sent speaks what God says, since God does not ration the Spirit he gives him.'),
(43,3,35,'The Father loves the Son and has handed over everything to his control.'),
(43,3,36,'Anyone who puts faith in the Son has life that lasts forever; anyone who refuses to believe the Son will never see life, and God''s anger stays upon him.'),
-- 1 John 4
(62,4,1,'My dear friends, don''t trust every spirit; check the spirits to find out if they belong to God, since a lot of false prophets have spread out into the world.'),
(62,4,2,'Here is the way to tell the Spirit of God apart: any spirit that openly declares Jesus Christ came in human flesh belongs to God,'),
(62,4,3,'but any spirit that does not declare that Jesus Christ came in human flesh does not belong to God. That is the spirit of the antichrist, which you were told was coming, and it is already in the world right now.'),
(62,4,4,'Dear children, you are God''s, and you have won the victory over them, for the one who lives within you is mightier than the one who is in the world.'),
(62,4,5,'Those people are of the world; that''s why what they say comes from the world, and the world pays attention to them.'),
(62,4,6,'We are God''s. Those who know God pay attention to us; those who are not God''s ignore us. By this we can tell the spirit of truth apart from the spirit of error.'),
(62,4,7,'My dear friends, let''s keep on loving each other, since love has its source in God; anyone who loves is a child born of God and knows God.'),
(62,4,8,'The person who fails to love has no knowledge of God, since God is love.'),
(62,4,9,'God''s love for us came out into the open when he sent his only Son into the world, so we could find life through him.'),
(62,4,10,'Real love is this: it was not our love for God, but his love for us, when he sent his Son as the offering to make amends for our sins.'),
(62,4,11,'My dear friends, if that is how God loved us, then we too should love each other.'),
(62,4,12,'Nobody has ever laid eyes on God. Yet when we love each other, God makes his home in us, and his love reaches its full maturity in us.'),
(62,4,13,'We can be sure that we remain in him and he remains in us, because he has shared his Spirit with us.'),
(62,4,14,'We have seen for ourselves, and we bear witness, that the Father sent the Son as Savior of the world.'),
(62,4,15,'Whoever openly declares that Jesus is God''s Son has God living within, and lives in God.'),
(62,4,16,'We have come to know the love God holds for us, and we trust it. God is love; the one who remains in love remains in God, and God remains in that person.'),
(62,4,17,'In this way our love is brought to its full goal, so we can face the day of judgment boldly, because here in this world we are just as he is.'),
(62,4,18,'Love has no room for fear; complete love pushes fear out, since fear carries torment with it. A person who is afraid has not yet reached completeness in love.'),
(62,4,19,'Our love for him exists because he loved us before we loved him.'),
(62,4,20,'Anyone who says, I love God, while hating his brother, is lying; if he does not love the brother he can see, how could he love the God he has never seen?'),
(62,4,21,'And this is the instruction we received from him: the one who loves God is to love his brother as well.');

-- Section headings (titles column).
UPDATE sample SET en_title = 'The creation of the world', pt_title = 'A criação do mundo' WHERE b = 1 AND c = 1 AND v = 1;
UPDATE sample SET en_title = 'The glory of God and the place of man', pt_title = 'A glória de Deus e o lugar do homem' WHERE b = 19 AND c = 8 AND v = 1;
UPDATE sample SET en_title = 'The Lord my shepherd', pt_title = 'O Senhor, meu pastor' WHERE b = 19 AND c = 23 AND v = 1;
UPDATE sample SET en_title = 'Nicodemus comes by night', pt_title = 'Nicodemos vem de noite' WHERE b = 43 AND c = 3 AND v = 1;
UPDATE sample SET en_title = 'John speaks of the one who comes', pt_title = 'João fala daquele que vem' WHERE b = 43 AND c = 3 AND v = 22;
UPDATE sample SET en_title = 'Testing the spirits', pt_title = 'Examinar os espíritos' WHERE b = 62 AND c = 4 AND v = 1;
UPDATE sample SET en_title = 'God is love', pt_title = 'Deus é amor' WHERE b = 62 AND c = 4 AND v = 7;

-- Verse tables (the same columns as a downloaded version's table).
CREATE TABLE kjv_english (verseid INTEGER PRIMARY KEY, book TEXT NOT NULL DEFAULT '',
  chapternum INTEGER NOT NULL DEFAULT 0, versenum INTEGER NOT NULL DEFAULT 0, verse TEXT NOT NULL DEFAULT '',
  titles TEXT NOT NULL DEFAULT '', audio1Url TEXT NOT NULL DEFAULT '', audio2Url TEXT NOT NULL DEFAULT '',
  bookMarkColor TEXT NOT NULL DEFAULT '', bookMarkCode TEXT NOT NULL DEFAULT '');
CREATE TABLE niv_english (verseid INTEGER PRIMARY KEY, book TEXT NOT NULL DEFAULT '',
  chapternum INTEGER NOT NULL DEFAULT 0, versenum INTEGER NOT NULL DEFAULT 0, verse TEXT NOT NULL DEFAULT '',
  titles TEXT NOT NULL DEFAULT '', audio1Url TEXT NOT NULL DEFAULT '', audio2Url TEXT NOT NULL DEFAULT '',
  bookMarkColor TEXT NOT NULL DEFAULT '', bookMarkCode TEXT NOT NULL DEFAULT '');
CREATE TABLE niv_portuguese (verseid INTEGER PRIMARY KEY, book TEXT NOT NULL DEFAULT '',
  chapternum INTEGER NOT NULL DEFAULT 0, versenum INTEGER NOT NULL DEFAULT 0, verse TEXT NOT NULL DEFAULT '',
  titles TEXT NOT NULL DEFAULT '', audio1Url TEXT NOT NULL DEFAULT '', audio2Url TEXT NOT NULL DEFAULT '',
  bookMarkColor TEXT NOT NULL DEFAULT '', bookMarkCode TEXT NOT NULL DEFAULT '');

INSERT INTO kjv_english (verseid, book, chapternum, versenum, verse, titles)
  SELECT b * 1000000 + c * 1000 + v, en_book, c, v, en, en_title
  FROM sample JOIN (SELECT code, en AS en_book FROM books) ON code = b;
INSERT INTO niv_english (verseid, book, chapternum, versenum, verse, titles)
  SELECT k.verseid, k.book, k.chapternum, k.versenum, m.en, k.titles
  FROM kjv_english k JOIN modern m ON m.b * 1000000 + m.c * 1000 + m.v = k.verseid;
INSERT INTO niv_portuguese (verseid, book, chapternum, versenum, verse, titles)
  SELECT b * 1000000 + c * 1000 + v, pt_book, c, v, pt, pt_title
  FROM sample JOIN (SELECT code, pt AS pt_book FROM books) ON code = b;

-- The installed versions (the same table MyApplication creates if it is missing).
CREATE TABLE IF NOT EXISTS `bible_versions` (
`_id`INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
`title` TEXT(50) NOT NULL DEFAULT '',
`table_name` TEXT(50) NOT NULL UNIQUE,
`is_in_built` INTEGER NOT NULL DEFAULT 0,
`is_local_lang` INTEGER NOT NULL DEFAULT 0,
`is_english_prefered` INTEGER NOT NULL DEFAULT 0
);
INSERT INTO bible_versions (title, table_name, is_in_built, is_local_lang, is_english_prefered) VALUES
 ('English', 'niv_english', 1, 0, 1), ('KJV', 'kjv_english', 1, 0, 0), ('Português', 'niv_portuguese', 1, 1, 0);

-- Cross references: the verse (English book title, chapter, verse) and the passage it refers to
-- (English book title, "chapter:verses").
CREATE TABLE cross_references (reference_id INTEGER PRIMARY KEY, book TEXT NOT NULL DEFAULT '',
  book_chapter INTEGER NOT NULL DEFAULT 0, book_verse INTEGER NOT NULL DEFAULT 0,
  reference_book TEXT NOT NULL DEFAULT '', reference_chapter_verse TEXT NOT NULL DEFAULT '');
CREATE INDEX cross_references_verse ON cross_references (book, book_chapter, book_verse);
INSERT INTO cross_references (book, book_chapter, book_verse, reference_book, reference_chapter_verse) VALUES
 ('Genesis', 1, 1, 'Psalms', '8:3'),
 ('Genesis', 1, 16, 'Psalms', '8:3'),
 ('Genesis', 1, 26, 'Psalms', '8:5-6'),
 ('Genesis', 1, 28, 'Psalms', '8:6-8'),
 ('Psalms', 8, 3, 'Genesis', '1:1,16'),
 ('Psalms', 8, 6, 'Genesis', '1:26-28'),
 ('John', 3, 16, '1 John', '4:9-10'),
 ('John', 3, 16, '1 John', '4:14'),
 ('John', 3, 17, '1 John', '4:14'),
 ('1 John', 4, 9, 'John', '3:16'),
 ('1 John', 4, 14, 'John', '3:17');
