package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.ScreenUtil;
import com.dorverio.onepiece.TextRenderer;

/**
 * The engine rules the screens rest on: text split and wrap, MathUtil's trig tables, angles,
 * nonzero random and sort, signed value formats, and the frame count of a frame strip.
 */
public class EngineRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void splitsAtEachSeparatorKeepingEmptyParts() {
        assertArrayEquals(new String[] {"a", "", "b"}, TextRenderer.split("a,,b", ","));
        assertArrayEquals(new String[] {"12", "30", ""}, TextRenderer.split("12/30/", "/"));
        assertArrayEquals(new String[] {"x", "y"}, TextRenderer.split("x<>y", "<>"));
        assertArrayEquals(new String[] {"whole"}, TextRenderer.split("whole", ";"));
    }

    @Test
    public void wrapsAtSpacesLineBreaksAndInsideTooLongWords() {
        TextRenderer font = TextRenderer.defaultFont;
        int width = font.stringWidth("aaa bbb");
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, font.wrap("aaa bbb ccc", width));
        assertArrayEquals(new String[] {"aaa", "bbb ccc"}, font.wrap("aaa\nbbb ccc", width));
        assertArrayEquals(new String[] {""}, font.wrap(null, width));

        int narrow = font.stringWidth("abcd");
        String[] pieces = font.wrap("abcdefghijkl", narrow);
        assertTrue(pieces.length >= 3);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < pieces.length; i++) {
            assertTrue(pieces[i], font.stringWidth(pieces[i]) <= narrow && pieces[i].length() > 0);
            joined.append(pieces[i]);
        }
        assertEquals("abcdefghijkl", joined.toString());
        assertTrue(font.stringWidth("ab") > font.stringWidth("a") && font.getHeight() > 0);
    }

    @Test
    public void trigTablesAnglesAndSquareRoot() {
        assertEquals(512, MathUtil.sin(30));
        assertEquals(1024, MathUtil.sin(90));
        assertEquals(-512, MathUtil.sin(210));
        assertEquals(-512, MathUtil.sin(330));
        assertEquals(1024, MathUtil.cos(0));
        assertEquals(-512, MathUtil.cos(120));
        assertEquals(512, MathUtil.cos(300));

        assertEquals(45, MathUtil.atan2Deg(1, 1));
        assertEquals(135, MathUtil.atan2Deg(-1, 1));
        assertEquals(225, MathUtil.atan2Deg(-1, -1));
        assertEquals(315, MathUtil.atan2Deg(1, -1));
        assertEquals(90, MathUtil.atan2Deg(0, 5));
        assertEquals(270, MathUtil.atan2Deg(0, -5));

        assertEquals(330, MathUtil.normalizeAngle(-30));
        assertEquals(5, MathUtil.normalizeAngle(725));
        assertEquals(10, MathUtil.isqrt(100));
        assertEquals(0, MathUtil.isqrt(-4));
        assertEquals(7, MathUtil.manhattanDistance(1, 2, 4, 6));
    }

    @Test(timeout = 5000)
    public void aNonzeroRandomBelowTwoAndSignedFractions() {
        // A sprite two or three pixels high spreads its hits by randomNonZero(1).
        int r = MathUtil.randomNonZero(1);
        assertTrue(r == 1 || r == -1);
        assertEquals("-0,5%", ItemInfo.formatValue(-5, (byte) 1));
        assertEquals("-1,5%", ItemInfo.formatValue(-15, (byte) 1));
        assertEquals("1,05%", ItemInfo.formatValue(105, (byte) 2));
        assertEquals("-0,25%", ItemInfo.formatValue(-25, (byte) 2));
    }

    @Test
    public void sortsEntitiesByTickRateAndTellsSubImageNames() {
        int[] ticks = {5, 1, 9, 3, 5, 0, 7};
        ObjectList list = new ObjectList();
        for (int i = 0; i < ticks.length; i++) {
            CombatEntity entity = new CombatEntity();
            entity.tickRate = ticks[i];
            list.addElement(entity);
        }
        MathUtil.sortItems(list);
        int[] sorted = new int[list.size()];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = ((CombatEntity) list.elementAt(i)).tickRate;
        }
        assertArrayEquals(new int[] {0, 1, 3, 5, 5, 7, 9}, sorted);
        MathUtil.sortItems(new ObjectList());

        assertTrue(MathUtil.isSubImage("SUB_image"));
        assertTrue(MathUtil.isSubImage("SUB_image12"));
        assertTrue(!MathUtil.isSubImage("SUB_imag"));
        assertTrue(!MathUtil.isSubImage("SUB_TEST"));
        assertTrue(!MathUtil.isSubImage("sub_image1"));
    }

    @Test
    public void aStripHasAsManyFramesAsFitInItsImage() {
        assertEquals(2, new AnimFrame(ScreenUtil.create(20, 50), 20, 24).frameCount);
        assertEquals(1, new AnimFrame(ScreenUtil.create(20, 10), 20, 24).frameCount);
        // The quick-slot icons of the side menu: 64x64 images cut into 30x30 frames.
        AnimFrame quick = new AnimFrame(ScreenUtil.load("/point/quick_0.png"), 30, 30);
        assertEquals(ScreenUtil.heightOf(quick.image.image) / 30, quick.frameCount);
    }
}
