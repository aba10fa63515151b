/*
 * Builds a fixed lookup table that ties groups of alternative phrases to books taken by index from
 * Constants.allBooks. Each BookSearchEntry keeps all of its alternatives in one string rather than
 * a list, so a reader has to split it. The whole array is built once, when the class is first
 * loaded, from Book references already held in Constants.allBooks. The array reference is final,
 * but its slots and each entry's fields stay writable.
 */
package app.keywords;

import com.pelvatro.dataModels.Constants;

/**
 * Holds only the static table below and declares no methods.
 */
public class BookSearchIndex {

    /**
     * Entries run in ascending book index from 3 to 65 and skip many indexes, so a book without an
     * entry has no alternatives here. Constants.allBooks must hold at least 66 books, or loading
     * this class throws on the index. Separators differ: most entries use commas, sometimes with
     * no following space, while the entries for indexes 20, 21, 22 and 24 use '|'. Several phrases
     * end in ' -'. Indexes 12 and 14 carry identical term strings, and 'yuda' and 'judah' appear
     * under both 64 and 65, so a lookup must decide which match wins.
     */
    public static final BookSearchEntry[] entries = {
        /**
         * For query keywords
         */
        new BookSearchEntry("memory ,enumerate ,numeric ,limerick ,sommer ray", Constants.allBooks[3]),
        new BookSearchEntry("item over chapter 4, atta boafo chapter4, item 04 chapter 4, atamfo chapter 4, atom or foe chapter 4,arthur movie, arthur mufu ,atebubu ,atemu fo ,atta mufu", Constants.allBooks[6]),
        new BookSearchEntry("samuel a deacon, samuel edikan, samuel adedoyin, samuel ejike, samuel eddy kay", Constants.allBooks[8]),
        new BookSearchEntry("samuel eto swimmer, samuel eto swimming, samuel eto'o swiming, samuel eto'o swim, samuel eto", Constants.allBooks[9]),
        new BookSearchEntry("ahenfo edikan, ahenfo adikan, I am for a deacon, a home for a deacon, im for a deacon", Constants.allBooks[11]),
        new BookSearchEntry("I have 48 us men, I have four letters -, I have 48 us -, I have four letters, im 48 us men", Constants.allBooks[12]),
        new BookSearchEntry("processor methods 2 -, processor methods in -, processor method 2 -, brazil santos 2 -, processor medicine -", Constants.allBooks[13]),
        new BookSearchEntry("I have 48 us men, I have four letters -, I have 48 us -, I have four letters, im 48 us men", Constants.allBooks[14]),

        new BookSearchEntry("enyim, anyim, anyam, and young, onions", Constants.allBooks[18]),
        new BookSearchEntry("mmebusem, medusa, inhibition, mimosa, mabusa, remission", Constants.allBooks[19]),
        new BookSearchEntry("asanka for|asanka 4|asanka fo|asanka pho|asanka foe", Constants.allBooks[20]),
        new BookSearchEntry("renew ammonium|renew monium|pneumonia|a pneumonia|the pneumonia", Constants.allBooks[21]),
        new BookSearchEntry("asia|scr|aja|asiya|asa", Constants.allBooks[22]),
        new BookSearchEntry("condom|kwandam|guangzhou|quantum|quanjian", Constants.allBooks[24]),
        new BookSearchEntry("una, yoona, yuna, unil, you know", Constants.allBooks[31]),
        new BookSearchEntry("zephaniah, survenir, stefania, stephanie, sofia", Constants.allBooks[35]),
        new BookSearchEntry("hagar, hager, hege, haeger, hega", Constants.allBooks[36]),
        new BookSearchEntry("zachariah, zakaria, zakariya, zakariyya, zacharia", Constants.allBooks[37]),
        new BookSearchEntry("malachy, malaky, maliky, malaki, malarkey", Constants.allBooks[38]),
        new BookSearchEntry("matthew, mathew, matteo, mathieu, meteo", Constants.allBooks[39]),
        new BookSearchEntry("marco, marca, marko, morocco, bako", Constants.allBooks[40]),
        new BookSearchEntry("luka, luca, lucre, lucca, lukaku", Constants.allBooks[41]),
        new BookSearchEntry("johani, yohani, yohanna, you honey, u honey, ewe honey, yo honey, your honey", Constants.allBooks[42]),
        new BookSearchEntry("osomafo, asunafo, aws marfo, osun marfo, oz marfo", Constants.allBooks[43]),
        new BookSearchEntry("promo phone, roma phone, roma fo, promo fo, roma 4", Constants.allBooks[44]),
        new BookSearchEntry("current of oba eko, current of oba oko, current of barca, current ifako, current of oba co", Constants.allBooks[45]),
        new BookSearchEntry("corinthian 4 -, carinthia 4 -, corinthia 4 -, karinto 4 -, carinthia vii -", Constants.allBooks[46]),
        new BookSearchEntry("galactico, galantis, galactus, galaxy 4, galactica", Constants.allBooks[47]),
        new BookSearchEntry("feso4, fc sofa, fe sofa, fec 4, episode 4", Constants.allBooks[48]),
        new BookSearchEntry("philip info, filip info, filipino, filipi 4, philippine fo", Constants.allBooks[49]),
        new BookSearchEntry("colossal, colossus, kosovo, colossal fo, corrosive", Constants.allBooks[51]),
        new BookSearchEntry("thessalonica for baku, tesalonika for baku, tesalonika 4 balco, tesalonika 4 biko, tesalonika 4 valco", Constants.allBooks[52]),
        new BookSearchEntry("thessalonica 4 -, thessaloniki 4 -, thessalonica for -, tex beneke 4 -, thessalonica 40 -", Constants.allBooks[53]),
        new BookSearchEntry("timothy bako, timothy bacau, timothy baako, timothy bacco, timothy obaako", Constants.allBooks[54]),
        new BookSearchEntry("timothy weah, timothy -, timothy milano, timothy weah new, timothy miano", Constants.allBooks[55]),
        new BookSearchEntry("tito, ditto, teto, keto, teeto", Constants.allBooks[56]),
        new BookSearchEntry("filaman, fillaman, suleman, philimon, sulaiman", Constants.allBooks[57]),
        new BookSearchEntry("petra latest barca, petrol auto sebago, petrol at osu banku, petrol at osu bako, petrol are possible", Constants.allBooks[59]),
        new BookSearchEntry("petrol electric -, petrol electronic -, petra entrance -, petra electric -, petrol ectasy -", Constants.allBooks[60]),
        new BookSearchEntry("yohanna bako, yohanna biko, your honey biko, you honey biko, yohani berko", Constants.allBooks[61]),
        new BookSearchEntry("you and me alone, your handy -, you handy -, you hurt me alone, you and me", Constants.allBooks[62]),
        new BookSearchEntry("you and me answer, your handyman, you had me answer, your enemy answer, you heard me answer", Constants.allBooks[63]),
        new BookSearchEntry("yuda, judah, utah, youda, juda", Constants.allBooks[64]),
        new BookSearchEntry("yuda, udor, adisa, judah,judah", Constants.allBooks[65]),

    };
}
