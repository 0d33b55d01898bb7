// Rebuilds the app's SQLite databases (assets/<name>.zip holding <name>.db3) from the npm packages
// quran-json 3.1.2 (text, sure names, translations) and quran-meta 6.0.17 (Hafs page, juz and
// hizb-quarter lists). Run: cd tools/db && npm ci && node build.mjs
import Database from "better-sqlite3";
import { getList } from "quran-meta/hafs";
import { createRequire } from "node:module";
import fs from "node:fs";
import zlib from "node:zlib";

const require = createRequire(import.meta.url);
const qj = (f) => require("quran-json/dist/" + f);
const ASSETS = new URL("../../src/main/assets/", import.meta.url);
const SERVED = new URL("../../stubs/server/files/data/Mobin/", import.meta.url);

const pad = (n) => String(n).padStart(3, "0");
const id = (s, a) => pad(s) + pad(a);

// Marks that AyeAdapter.getSpannable skips when it maps sr_text offsets onto the displayed text.
const IGNORED = "\u0640\u06db\u06d9\u06e6\u06d8\u06e5\u0654\u0653\u06e2\u064b\u06ec\u06dc\u06e3\u0655\u06e7\u06e8\u06ed\u06eb\u06ea\u06e9\u06df\u06e0\u064c\u064d\u064e\u064f\u0650\u0652\u0651\u0670\u06de\u06d6\u06d7\u06da";
// quran-json writes the marks in the KFGQPC encoding; these are the code points of the same marks
// that the app skips (sukun, rounded zero, open tanween, small madda, imala dot), so that no mark
// outside IGNORED is displayed. The thin space inside one word of 2:72 is dropped.
const MARKS = { "\u06e1": "\u0652", "\u0652": "\u06df", "\u0657": "\u064b", "\u065e": "\u064c", "\u0656": "\u064d",
  "\u06e4": "\u0653", "\u065c": "\u06ea", "\u2009": "" };
const shown = (w) => [...w].map((c) => MARKS[c] ?? c).join("");
// Letters as the app's query normalisation leaves them: Persian yeh, Arabic kaf.
const letters = (t) => t.replace(/[\u064a\u0649]/g, "\u06cc").replace(/\u06a9/g, "\u0643");
const searchText = (t) => letters([...t].filter((c) => !IGNORED.includes(c)).join("")
  .replace(/[\u0671\u0622\u0623\u0625]/g, "\u0627")).split(/\s+/).filter((w) => w).join(" ");

// Pause marks and the rub' sign become words of their own, as getSpannable expects.
const words = (text) => text.split(" ").flatMap((w) => shown(w).replace(/^\u06de/, "\u06de ")
  .replace(/([\u06d6-\u06db])$/, " $1").split(" "));

const quran = qj("quran.json");
const langs = { en: qj("quran_en.json"), fr: qj("quran_fr.json"), ur: qj("quran_ur.json"), tr: qj("quran_tr.json") };

// Global aye index (1..6236) -> value, from a quran-meta list of first aye ids.
const perAye = (name) => {
  const list = getList(name), out = [];
  for (let i = 1; i < list.length - 1; i++) for (let a = list[i]; a < list[i + 1]; a++) out[a] = i;
  return out;
};
const page = perAye("page"), juz = perAye("juz"), quarter = perAye("rubAlHizb");

function db(name, ver, build) {
  const d = new Database(":memory:");
  d.exec("CREATE TABLE DB (db_ver INTEGER)");
  d.prepare("INSERT INTO DB VALUES (?)").run(ver);
  d.transaction(() => build(d))();
  d.exec("VACUUM");
  const data = d.serialize();
  d.close();
  return { name, data };
}
const rows = (d, sql, list) => { const st = d.prepare(sql); for (const r of list) st.run(r); };

// Sure names; the menu filter maps typed ي/ى to ی and ک to ك, so names hold ی and ك.
const sures = quran.map((s) => {
  const ar = letters(s.name);
  return { ...s, ar, fa: ar.replace(/\u0629/g, "\u0647").replace(/[\u0623\u0625]/g, "\u0627"),
    en: langs.en[s.id - 1].transliteration, fr: langs.fr[s.id - 1].transliteration, ur: letters(langs.ur[s.id - 1].name) };
});

const BASMALA = words(quran[0].verses[0].text).map((w) => w.replace("\u0671", "\u0627"));
if (BASMALA[3] !== "\u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650") throw new Error("basmala");

function quranMobin() {
  return db("QuranMobin", 4, (d) => {
    d.exec(`CREATE TABLE Sure (s_id INTEGER PRIMARY KEY, s_nameFA TEXT, s_nameAR TEXT, s_nameEN TEXT, s_nameFR TEXT,
        s_nameUR TEXT, s_firstPage INTEGER, s_lastPage INTEGER, s_tedadAye INTEGER, s_location INTEGER);
      CREATE TABLE Aye (a_id TEXT PRIMARY KEY, s_id INTEGER, a_aye INTEGER, a_page INTEGER, a_juz INTEGER,
        a_hizb INTEGER, a_hizbMark INTEGER);
      CREATE TABLE words_taha (w_id INTEGER PRIMARY KEY, a_id TEXT, w_text TEXT, w_type INTEGER);
      CREATE INDEX words_taha_a_id ON words_taha (a_id);
      CREATE TABLE Search (a_id TEXT PRIMARY KEY, sr_text TEXT);
      CREATE TABLE Quran_Ayat (Sure INTEGER, Aye INTEGER, Hizb INTEGER, Page INTEGER);
      CREATE INDEX Quran_Ayat_Hizb ON Quran_Ayat (Hizb, Page, Aye, Sure);
      CREATE TABLE Root (rt_id INTEGER PRIMARY KEY, rt_root TEXT, rt_text TEXT);
      CREATE TABLE Root_word (rt_id INTEGER, w_id INTEGER, rtw_seq INTEGER);
      CREATE TABLE reciter (r_id INTEGER PRIMARY KEY, r_nameFA TEXT, r_nameAR TEXT, r_nameEN TEXT, r_nameFR TEXT,
        r_nameUR TEXT, r_time TEXT, r_url1 TEXT, r_url2 TEXT, r_url3 TEXT, r_quality1 INTEGER, r_quality2 INTEGER,
        r_quality3 INTEGER, r_size1 INTEGER, r_size2 INTEGER, r_size3 INTEGER, r_withBesm INTEGER, r_type INTEGER,
        r_folder TEXT, r_img TEXT, r_mode INTEGER, r_ord INTEGER UNIQUE);`);
    const sure = d.prepare("INSERT INTO Sure VALUES (?,?,?,?,?,?,?,?,?,?)");
    const aye = d.prepare("INSERT INTO Aye VALUES (?,?,?,?,?,?,?)");
    const word = d.prepare("INSERT INTO words_taha (a_id, w_text, w_type) VALUES (?,?,?)");
    const search = d.prepare("INSERT INTO Search VALUES (?,?)");
    const qa = d.prepare("INSERT INTO Quran_Ayat VALUES (?,?,?,?)");
    let g = 0;
    for (const s of sures) {
      if (s.total_verses !== s.verses.length || getList("surah")[s.id][1] !== s.total_verses) throw new Error("count " + s.id);
      sure.run(s.id, s.fa, s.ar, s.en, s.fr, s.ur, page[g + 1], page[g + s.total_verses], s.total_verses, s.type === "medinan" ? 2 : 1);
      aye.run(id(s.id, 0), s.id, 0, page[g + 1], juz[g + 1], quarter[g + 1], -1);
      for (const v of s.verses) {
        g++;
        const a = id(s.id, v.id), basmala = v.id === 1 && s.id !== 1 && s.id !== 9;
        // a_hizbMark: the quarter number on the aye that opens a hizb quarter, else -1.
        aye.run(a, s.id, v.id, page[g], juz[g], quarter[g], quarter[g] !== quarter[g - 1] ? quarter[g] : -1);
        qa.run(s.id, v.id, quarter[g], page[g]);
        if (basmala) for (const w of BASMALA) word.run(a, w, 6);
        const ws = words(v.text);
        for (const w of ws) word.run(a, w, 1);
        // The displayed text (QuranAye.getText) with the skipped marks taken out.
        search.run(a, searchText((basmala ? BASMALA.join(" ") + " " : "") + ws.join(" ")));
      }
    }
    const voices = [
      [27, 1, "r27", ["صدای نمونه قاری ۱", "صوت تجريبي للقارئ ١", "Sample reciter voice 1", "Voix de récitant d'exemple 1", "نمونہ قاری کی آواز ۱"], 1],
      [45, 1, "r45", ["صدای نمونه قاری ۲", "صوت تجريبي للقارئ ٢", "Sample reciter voice 2", "Voix de récitant d'exemple 2", "نمونہ قاری کی آواز ۲"], 0],
      [203, 2, "t203", ["صدای نمونه ترجمه", "صوت تجريبي للترجمة", "Sample translation voice", "Voix de traduction d'exemple", "ترجمے کی نمونہ آواز"], 1],
      [80000, 2, "t80000", ["بدون صدای ترجمه", "بدون صوت الترجمة", "No translation voice", "Sans voix de traduction", "ترجمے کی آواز کے بغیر"], 1],
    ];
    const url = (f) => "http://audio-host.example/data/" + f + "/";
    rows(d, "INSERT INTO reciter VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", voices.map(([rid, type, f, n, besm], i) =>
      [rid, ...n, "00:00:00", url(f), url(f), url(f), 64, 32, 16, 0, 0, 0, besm, type, f, f, 0, i + 1]));
  });
}

function quranMobinData() {
  return db("QuranMobinData", 2, (d) => d.exec(`CREATE TABLE Bookmark (a_id TEXT PRIMARY KEY, b_create TEXT);
    CREATE TABLE Page (p_id INTEGER PRIMARY KEY, p_create TEXT);
    CREATE TABLE Note (a_id TEXT PRIMARY KEY, n_text TEXT, n_create TEXT);
    CREATE TABLE Tag (tg_id INTEGER PRIMARY KEY, tg_title TEXT);
    CREATE TABLE TagList (tg_id INTEGER, a_id TEXT);`));
}

const TITLE = { en: (s) => `Surah ${s.transliteration} (${s.translation})`, fr: (s) => `Sourate ${s.transliteration} (${s.translation})`,
  ur: (s) => `سورۃ ${letters(s.name)} (${s.translation})`, tr: (s) => `${s.transliteration} Suresi (${s.translation})` };

function translation(name, lang) {
  return db(name, 1, (d) => {
    d.exec(`CREATE TABLE ${name} (a_id TEXT PRIMARY KEY, tr_text TEXT)`);
    rows(d, `INSERT INTO ${name} VALUES (?,?)`, langs[lang].flatMap((s) =>
      [[id(s.id, 0), letters(TITLE[lang](s))], ...s.verses.map((v) => [id(s.id, v.id), letters(v.translation)])]));
  });
}

// No served package holds tafsir text, so every row says that it stands in for the tafsir.
const STAND_IN = {
  fa: (t, s, a) => letters(a ? `این متن جایگزین تفسیر «${t}» برای آیه ${a} سوره ${s.fa} است؛ متن خود تفسیر در این نسخه نیست.`
    : `این متن جایگزین مقدمه تفسیر «${t}» برای سوره ${s.fa} است؛ متن خود تفسیر در این نسخه نیست.`),
  ar: (t, s, a) => letters(a ? `هذا النص بديل عن تفسير «${t}» للآية ${a} من سورة ${s.ar}؛ نص التفسير نفسه غير موجود في هذه النسخة.`
    : `هذا النص بديل عن مقدمة تفسير «${t}» لسورة ${s.ar}؛ نص التفسير نفسه غير موجود في هذه النسخة.`),
};

function tafsir(name, lang, title) {
  return db(name, 1, (d) => {
    d.exec(`CREATE TABLE ${name} (t_id INTEGER PRIMARY KEY, t_start TEXT, t_end TEXT, t_text TEXT, t_type INTEGER, t_part INTEGER)`);
    // t_type 1 (heading) for the sure intro row, 7 (tafsir text) for each aye.
    rows(d, `INSERT INTO ${name} (t_start, t_end, t_text, t_type, t_part) VALUES (?,?,?,?,0)`, sures.flatMap((s) =>
      [0, ...s.verses.map((v) => v.id)].map((a) => [id(s.id, a), id(s.id, a), STAND_IN[lang](title, s, a), a ? 7 : 1])));
  });
}

// A zip with one stored-at-root entry, fixed timestamp (1980-01-01), so rebuilds are byte-identical.
function writeZip(dir, { name, data }) {
  const body = zlib.deflateRawSync(data, { level: 9 }), file = Buffer.from(name + ".db3");
  const head = (sig, size) => { const b = Buffer.alloc(size); b.writeUInt32LE(sig, 0); return b; };
  const local = head(0x04034b50, 30), central = head(0x02014b50, 46), end = head(0x06054b50, 22);
  for (const [b, o] of [[local, 4], [central, 6]]) {
    b.writeUInt16LE(20, o); b.writeUInt16LE(8, o + 4); b.writeUInt16LE(0x21, o + 8);
    b.writeUInt32LE(zlib.crc32(data), o + 10); b.writeUInt32LE(body.length, o + 14);
    b.writeUInt32LE(data.length, o + 18); b.writeUInt16LE(file.length, o + 22);
  }
  central.writeUInt16LE(20, 4);
  end.writeUInt16LE(1, 8); end.writeUInt16LE(1, 10);
  end.writeUInt32LE(46 + file.length, 12); end.writeUInt32LE(30 + file.length + body.length, 16);
  fs.mkdirSync(dir, { recursive: true });
  const out = new URL(name + ".zip", dir);
  fs.writeFileSync(out, Buffer.concat([local, file, body, central, file, end]));
  console.log(out.pathname, fs.statSync(out).size);
}

for (const d of [quranMobin(), quranMobinData(), translation("tr_12", "en"), translation("tr_16", "fr"),
  translation("tr_29", "ur"), tafsir("tf_borhanfa3", "fa", "برهان"), tafsir("tf_borhanar", "ar", "البرهان"),
  tafsir("tf_almizan", "ar", "الميزان"), tafsir("tf_majmaolbayan", "ar", "مجمع البيان")]) writeZip(ASSETS, d);

// The other version's intro texts (assets/q/in/1-4.bin) and "about the software" (5.bin): UTF-8
// placeholders, each with its heading and the markup that its page colours. The page itself turns
// the second heading, "title #", into "#title#".
const INTRO = ["مفسران راستين قرآن کريم", "اهميت تفاسير روايي قرآن", "درباره گردآورنده", "پيشگفتار مؤلف", "درباره نرم افزار"];
fs.mkdirSync(new URL("q/in/", ASSETS), { recursive: true });
INTRO.forEach((t, i) => fs.writeFileSync(new URL(`q/in/${i + 1}.bin`, ASSETS), `${i === 1 ? t + " #" : "#" + t + "#"}
این متن جایگزین نوشتار «${t}» است [متن خود نوشتار در این نسخه نیست]: 1) جای بخش نخست 2) جای بخش دوم.
`));
for (const d of [translation("tr_35", "tr"), tafsir("tf_kholase", "fa", "خلاصه")]) writeZip(SERVED, d);
