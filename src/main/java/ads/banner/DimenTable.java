/*
 * Builds a lookup table of layout sizes chosen by the screen's smallest side measured in dp. Each
 * dimenKey constant is an integer key handed out in declaration order while the class initializes.
 * The constructor reads the real display metrics and picks one of three tiers: at least 720dp, at
 * least 600dp, or smaller. It then stores a value under every key in a SparseIntArray. Some values
 * pass through DpConverter.dpToPx and others are stored as plain numbers. Callers read entries
 * through getDimen, and the table is filled once and never recomputed.
 */
package ads.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.WindowManager;

public class DimenTable {

    /**
     * Static fields initialize in textual order, so this first key is 0 and each following one is
     * one higher: dimenKeyZ is 24, dimenKeyUpperA 25, dimenKeyUpperZ 50, dimenKeyA0 51 and
     * dimenKeyJ0 60. Inserting or reordering declarations renumbers every later key.
     */
    public static final int dimenKeyB = nextKey();
    public static final int dimenKeyC = nextKey();
    public static final int dimenKeyD = nextKey();
    public static final int dimenKeyE = nextKey();
    public static final int dimenKeyF = nextKey();
    public static final int dimenKeyG = nextKey();
    public static final int dimenKeyH = nextKey();
    public static final int dimenKeyI = nextKey();
    public static final int dimenKeyJ = nextKey();
    public static final int dimenKeyK = nextKey();
    public static final int dimenKeyL = nextKey();
    public static final int dimenKeyM = nextKey();
    public static final int dimenKeyN = nextKey();
    public static final int dimenKeyO = nextKey();
    public static final int dimenKeyP = nextKey();
    public static final int dimenKeyQ = nextKey();
    public static final int dimenKeyR = nextKey();
    public static final int dimenKeyS = nextKey();
    public static final int dimenKeyT = nextKey();
    public static final int dimenKeyU = nextKey();
    public static final int dimenKeyV = nextKey();
    public static final int dimenKeyW = nextKey();
    public static final int dimenKeyX = nextKey();
    public static final int dimenKeyY = nextKey();
    public static final int dimenKeyZ = nextKey();

    /**
     * The upper-case group continues the same sequence, from 25 to 50.
     */
    public static final int dimenKeyUpperA = nextKey();
    public static final int dimenKeyUpperB = nextKey();
    public static final int dimenKeyUpperC = nextKey();
    public static final int dimenKeyUpperD = nextKey();
    public static final int dimenKeyUpperE = nextKey();
    public static final int dimenKeyUpperF = nextKey();
    public static final int dimenKeyUpperG = nextKey();
    public static final int dimenKeyUpperH = nextKey();
    public static final int dimenKeyUpperI = nextKey();
    public static final int dimenKeyUpperJ = nextKey();
    public static final int dimenKeyUpperK = nextKey();
    public static final int dimenKeyUpperL = nextKey();
    public static final int dimenKeyUpperM = nextKey();
    public static final int dimenKeyUpperN = nextKey();
    public static final int dimenKeyUpperO = nextKey();
    public static final int dimenKeyUpperP = nextKey();
    public static final int dimenKeyUpperQ = nextKey();
    public static final int dimenKeyUpperR = nextKey();
    public static final int dimenKeyUpperS = nextKey();
    public static final int dimenKeyUpperT = nextKey();
    public static final int dimenKeyUpperU = nextKey();
    public static final int dimenKeyUpperV = nextKey();
    public static final int dimenKeyUpperW = nextKey();
    public static final int dimenKeyUpperX = nextKey();
    public static final int dimenKeyUpperY = nextKey();
    public static final int dimenKeyUpperZ = nextKey();

    /**
     * This last group takes keys 51 to 60, which makes 61 keys in all.
     */
    public static final int dimenKeyA0 = nextKey();
    public static final int dimenKeyB0 = nextKey();
    public static final int dimenKeyC0 = nextKey();
    public static final int dimenKeyD0 = nextKey();
    public static final int dimenKeyE0 = nextKey();
    public static final int dimenKeyF0 = nextKey();
    public static final int dimenKeyG0 = nextKey();
    public static final int dimenKeyH0 = nextKey();
    public static final int dimenKeyI0 = nextKey();
    public static final int dimenKeyJ0 = nextKey();

    /**
     * This initializer runs after every key field above because it comes later in the file, so
     * those nextKey calls started from the default 0, and this assignment then sets counter back
     * to 0; a later nextKey call returns 0 again.
     */
    public static int counter = 0;
    public static int nextKey() {return counter ++;}
    /**
     * Holds one int per key; SparseIntArray stores primitive ints and answers 0 for any key never
     * put.
     */
    public final SparseIntArray sizes = new SparseIntArray();

    public DimenTable(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        // One converter serves every dp value in whichever tier runs, including the compact
        // fallback.
        DpConverter converter = new DpConverter(context);

        // Without a WindowManager the display size is unknown, so the compact tier is filled and
        // the metrics lookup below is skipped.
        if (wm == null) { applyCompactDefaults(converter); return; }

        // getRealMetrics reports the full display in pixels, including the space taken by system
        // bars, not just the app window.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        int pixW = metrics.widthPixels;
        int pixH = metrics.heightPixels;
        float dpi = metrics.density;

        // Dividing each pixel side by density gives dp, and taking the smaller side makes the tier
        // the same in either orientation: 1600x2560 px at density 2.0 gives min(800, 1280) =
        // 800dp, extra large, while 1080x2400 px at density 2.75 gives about 392.7dp, compact.
        float extremumWidth = Math.min((float)pixW / dpi,(float)pixH / dpi);
        // Thresholds are tested from largest down, so a side of 720dp or more never reaches the
        // 600dp test; exactly 600dp, such as 1200x1920 px at density 2.0, lands in the large tier.
        if (extremumWidth >= 720f) {
            // Extra Large
            sizes.put(dimenKeyB, converter.dpToPx(200));
            // Entries wrapped in dpToPx scale with density, while bare numbers are stored
            // unchanged on every screen.
            sizes.put(dimenKeyC, converter.dpToPx(1));
            sizes.put(dimenKeyD, converter.dpToPx(4));
            // dimenKeyE and dimenKeyF hold plain numbers with no dp conversion.
            sizes.put(dimenKeyE, 1);
            sizes.put(dimenKeyF, 24);
            sizes.put(dimenKeyG, converter.dpToPx(32));
            sizes.put(dimenKeyH, converter.dpToPx(6));
            sizes.put(dimenKeyI, converter.dpToPx(2));
            sizes.put(dimenKeyJ, converter.dpToPx(72));
            sizes.put(dimenKeyK, converter.dpToPx(64));
            sizes.put(dimenKeyL, converter.dpToPx(12));
            // dimenKeyM shows the tier scaling: 88dp here, 64dp in the large tier and 44dp in
            // compact.
            sizes.put(dimenKeyM, converter.dpToPx(88));
            sizes.put(dimenKeyN, converter.dpToPx(48));
            sizes.put(dimenKeyO, converter.dpToPx(8));
            sizes.put(dimenKeyP, converter.dpToPx(64));
            sizes.put(dimenKeyQ, converter.dpToPx(64));
            sizes.put(dimenKeyR, converter.dpToPx(40));
            sizes.put(dimenKeyS, converter.dpToPx(56));
            sizes.put(dimenKeyT, 40);
            sizes.put(dimenKeyU, 3);
            sizes.put(dimenKeyV, 32);
            sizes.put(dimenKeyW, 4);
            sizes.put(dimenKeyX, 10);
            sizes.put(dimenKeyY, 1);
            sizes.put(dimenKeyZ, 48);

            // Puts need not follow key order; dimenKeyUpperG is stored before dimenKeyUpperF and
            // dimenKeyUpperP before dimenKeyUpperK, and SparseIntArray keeps its keys sorted on
            // its own.
            sizes.put(dimenKeyUpperA, 1);
            sizes.put(dimenKeyUpperB, converter.dpToPx(6));
            sizes.put(dimenKeyUpperC, converter.dpToPx(2));
            sizes.put(dimenKeyUpperD, 2);
            sizes.put(dimenKeyUpperE, converter.dpToPx(3));
            sizes.put(dimenKeyUpperG, 16);
            sizes.put(dimenKeyUpperF, 1);
            sizes.put(dimenKeyUpperH, converter.dpToPx(10));
            sizes.put(dimenKeyUpperI, 2);
            sizes.put(dimenKeyUpperJ, 2);
            sizes.put(dimenKeyUpperP, converter.dpToPx(64));
            sizes.put(dimenKeyUpperK, converter.dpToPx(84));
            sizes.put(dimenKeyUpperL, converter.dpToPx(128));
            sizes.put(dimenKeyUpperM, converter.dpToPx(16));
            sizes.put(dimenKeyUpperN, converter.dpToPx(8));
            sizes.put(dimenKeyUpperO, converter.dpToPx(100));
            sizes.put(dimenKeyUpperQ, 1);
            sizes.put(dimenKeyA0, 4);
            sizes.put(dimenKeyB0, 1);
            // dimenKeyUpperR is 36 here, 24 in the large tier and 18 in compact.
            sizes.put(dimenKeyUpperR, 36);
            sizes.put(dimenKeyUpperT, 24);
            sizes.put(dimenKeyUpperU, 4);
            sizes.put(dimenKeyUpperV, 8);
            sizes.put(dimenKeyUpperW, 24);
            sizes.put(dimenKeyUpperX, converter.dpToPx(256));
            sizes.put(dimenKeyUpperY, 28);
            sizes.put(dimenKeyUpperZ, 48);

            // dimenKeyUpperS is stored apart from its neighbours: 32 here, 26 in the large tier,
            // 18 in compact.
            sizes.put(dimenKeyUpperS, 32);

            sizes.put(dimenKeyF0, 28);
            sizes.put(dimenKeyG0, 24);
            sizes.put(dimenKeyH0, 30);

            sizes.put(dimenKeyC0, converter.dpToPx(16));
            sizes.put(dimenKeyD0, converter.dpToPx(48));
            sizes.put(dimenKeyE0, converter.dpToPx(8));
            // dimenKeyI0 drops by 100dp per tier: 300dp here, 200dp in the large tier, 100dp in
            // compact.
            sizes.put(dimenKeyI0, converter.dpToPx(300));
            sizes.put(dimenKeyJ0, converter.dpToPx(10));

        } else if (extremumWidth >= 600f) {
            // Large
            sizes.put(dimenKeyB, converter.dpToPx(200));
            // The large tier matches extra large for most dp entries but not all, for example
            // dimenKeyL at 6dp instead of 12dp, dimenKeyN at 36dp instead of 48dp and
            // dimenKeyUpperL at 96dp instead of 128dp.
            sizes.put(dimenKeyC, converter.dpToPx(1));
            sizes.put(dimenKeyD, converter.dpToPx(4));
            sizes.put(dimenKeyE, 1);
            sizes.put(dimenKeyF, 24);
            sizes.put(dimenKeyG, converter.dpToPx(32));
            sizes.put(dimenKeyH, converter.dpToPx(6));
            sizes.put(dimenKeyI, converter.dpToPx(2));
            sizes.put(dimenKeyJ, converter.dpToPx(72));
            sizes.put(dimenKeyK, converter.dpToPx(64));
            sizes.put(dimenKeyL, converter.dpToPx(6));
            sizes.put(dimenKeyM, converter.dpToPx(64));
            sizes.put(dimenKeyN, converter.dpToPx(36));
            sizes.put(dimenKeyO, converter.dpToPx(8));
            sizes.put(dimenKeyP, converter.dpToPx(64));
            sizes.put(dimenKeyQ, converter.dpToPx(64));
            sizes.put(dimenKeyR, converter.dpToPx(40));
            sizes.put(dimenKeyS, converter.dpToPx(56));
            sizes.put(dimenKeyT, 36);
            sizes.put(dimenKeyU, 3);
            sizes.put(dimenKeyV, 32);
            sizes.put(dimenKeyW, 4);
            sizes.put(dimenKeyX, 10);
            sizes.put(dimenKeyY, 1);
            sizes.put(dimenKeyZ, 48);

            sizes.put(dimenKeyUpperA, 1);
            sizes.put(dimenKeyUpperB, converter.dpToPx(6));
            sizes.put(dimenKeyUpperC, converter.dpToPx(2));
            sizes.put(dimenKeyUpperD, 2);
            sizes.put(dimenKeyUpperE, converter.dpToPx(3));
            // Tiers are not a uniform scale of one another: dimenKeyUpperG is 16 in extra large,
            // 10 here and 12 in compact, and dimenKeyA0 is 4, 2 and 3.
            sizes.put(dimenKeyUpperG, 10);
            sizes.put(dimenKeyUpperF, 1);
            sizes.put(dimenKeyUpperH, converter.dpToPx(10));
            sizes.put(dimenKeyUpperI, 2);
            sizes.put(dimenKeyUpperJ, 2);
            sizes.put(dimenKeyUpperP, converter.dpToPx(48));
            sizes.put(dimenKeyUpperK, converter.dpToPx(72));
            sizes.put(dimenKeyUpperL, converter.dpToPx(96));
            sizes.put(dimenKeyUpperM, converter.dpToPx(16));
            sizes.put(dimenKeyUpperN, converter.dpToPx(8));
            sizes.put(dimenKeyUpperO, converter.dpToPx(100));
            sizes.put(dimenKeyUpperQ, 1);
            sizes.put(dimenKeyA0, 2);
            sizes.put(dimenKeyB0, 1);
            sizes.put(dimenKeyUpperT, 24);
            sizes.put(dimenKeyUpperU, 4);
            sizes.put(dimenKeyUpperV, 8);
            sizes.put(dimenKeyUpperW, 24);
            sizes.put(dimenKeyUpperX, converter.dpToPx(256));
            sizes.put(dimenKeyUpperY, 28);
            sizes.put(dimenKeyUpperZ, 36);

            // Set last in this tier; since each key is written only once per branch, where a put
            // sits does not change the result.
            sizes.put(dimenKeyUpperR, 24);
            sizes.put(dimenKeyUpperS, 26);

            sizes.put(dimenKeyF0, 28);
            sizes.put(dimenKeyG0, 22);
            sizes.put(dimenKeyH0, 22);

            sizes.put(dimenKeyC0, converter.dpToPx(16));
            sizes.put(dimenKeyD0, converter.dpToPx(48));
            sizes.put(dimenKeyE0, converter.dpToPx(8));
            sizes.put(dimenKeyI0, converter.dpToPx(200));
            sizes.put(dimenKeyJ0, converter.dpToPx(10));
        } else {
            // Screens under 600dp share this table with the no-WindowManager path, so edits to
            // applyCompactDefaults affect both.
            applyCompactDefaults(converter);
        }
    }

    /**
     * Every path through the constructor stores all 61 keys, so any key from this class finds a
     * value; any other int gets SparseIntArray's default of 0.
     */
    public int getDimen(int key) {
        return sizes.get(key);
    }

    /**
     * Being final, it cannot be overridden, so the constructor's call runs this body; because it
     * is public, calling it on a built table overwrites every key with compact values, since put
     * replaces existing entries.
     */
    public final void applyCompactDefaults(DpConverter converter) {
        sizes.put(dimenKeyB, converter.dpToPx(200));
        sizes.put(dimenKeyC, converter.dpToPx(1));
        sizes.put(dimenKeyD, converter.dpToPx(4));
        sizes.put(dimenKeyE, 1);
        // dimenKeyF is 18 here against 24 in both larger tiers.
        sizes.put(dimenKeyF, 18);
        sizes.put(dimenKeyG, converter.dpToPx(16));
        sizes.put(dimenKeyH, converter.dpToPx(6));
        sizes.put(dimenKeyI, converter.dpToPx(2));
        sizes.put(dimenKeyJ, converter.dpToPx(64));
        sizes.put(dimenKeyK, converter.dpToPx(48));
        sizes.put(dimenKeyL, converter.dpToPx(6));
        sizes.put(dimenKeyM, converter.dpToPx(44));
        sizes.put(dimenKeyN, converter.dpToPx(24));
        sizes.put(dimenKeyO, converter.dpToPx(8));
        sizes.put(dimenKeyP, converter.dpToPx(40));
        // dimenKeyQ falls to 16dp here from 64dp in both larger tiers, while dimenKeyP only falls
        // from 64dp to 40dp.
        sizes.put(dimenKeyQ, converter.dpToPx(16));
        sizes.put(dimenKeyR, converter.dpToPx(20));
        sizes.put(dimenKeyS, converter.dpToPx(28));
        sizes.put(dimenKeyT, 22);
        sizes.put(dimenKeyU, 2);
        sizes.put(dimenKeyV, 16);
        sizes.put(dimenKeyW, 3);
        sizes.put(dimenKeyX, 10);
        sizes.put(dimenKeyY, 1);
        sizes.put(dimenKeyZ, 24);

        sizes.put(dimenKeyUpperA, 1);
        sizes.put(dimenKeyUpperB, converter.dpToPx(6));
        sizes.put(dimenKeyUpperC, converter.dpToPx(2));
        sizes.put(dimenKeyUpperD, 1);
        sizes.put(dimenKeyUpperE, converter.dpToPx(3));
        sizes.put(dimenKeyUpperG, 12);
        sizes.put(dimenKeyUpperF, 1);
        sizes.put(dimenKeyUpperH, converter.dpToPx(10));
        sizes.put(dimenKeyUpperI, 2);
        sizes.put(dimenKeyUpperJ, 2);
        sizes.put(dimenKeyUpperK, converter.dpToPx(42));
        sizes.put(dimenKeyUpperL, converter.dpToPx(64));
        sizes.put(dimenKeyUpperM, converter.dpToPx(12));
        // dimenKeyUpperN is 2dp here against 8dp in both larger tiers.
        sizes.put(dimenKeyUpperN, converter.dpToPx(2));
        sizes.put(dimenKeyUpperO, converter.dpToPx(100));
        sizes.put(dimenKeyUpperP, converter.dpToPx(34));
        sizes.put(dimenKeyUpperQ, 2);
        sizes.put(dimenKeyA0, 3);
        sizes.put(dimenKeyB0, 1);
        sizes.put(dimenKeyUpperR, 18);
        sizes.put(dimenKeyUpperT, 12);
        sizes.put(dimenKeyUpperU, 2);
        sizes.put(dimenKeyUpperV, 8);
        sizes.put(dimenKeyUpperW, 12);
        // dimenKeyUpperX is half its 256dp value in the larger tiers.
        sizes.put(dimenKeyUpperX, converter.dpToPx(128));
        sizes.put(dimenKeyUpperY, 14);
        sizes.put(dimenKeyUpperZ, 26);

        sizes.put(dimenKeyUpperS, 18);

        sizes.put(dimenKeyF0, 20);
        sizes.put(dimenKeyG0, 16);
        sizes.put(dimenKeyH0, 20);

        // dimenKeyC0, dimenKeyD0 and dimenKeyE0 are 4dp, 8dp and 2dp here, against 16dp, 48dp and
        // 8dp in both larger tiers.
        sizes.put(dimenKeyC0, converter.dpToPx(4));
        sizes.put(dimenKeyD0, converter.dpToPx(8));
        sizes.put(dimenKeyE0, converter.dpToPx(2));
        sizes.put(dimenKeyI0, converter.dpToPx(100));
        // dimenKeyJ0 is 10dp in all three tiers, as dimenKeyB is 200dp and dimenKeyO is 8dp
        // everywhere.
        sizes.put(dimenKeyJ0, converter.dpToPx(10));
    }
}
