/*
 * Uses reflection to check that the generated R class is internally consistent. The first test
 * requires every nested id class except styleable to occupy its own 0x7f-prefixed high-16-bit
 * block, and forbids any id from repeating across classes. The second test requires each styleable
 * int field to be an index into its owning int[] set. That index must hold the matching R.attr id,
 * and the named indices must cover every slot of each set exactly once.
 */
package rkr.simplekeyboard.inputmethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RTest {
    @Test
    public void everyIdLiesInItsTypeBlockAndNoIdRepeats() throws Exception {
        Map<Integer, String> owners = new HashMap<>();
        Map<Integer, String> types = new HashMap<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type == R.styleable.class) {
                continue;
            }
            Field[] fields = type.getDeclaredFields();
            assertTrue(type.getSimpleName() + " holds ids", fields.length > 0);
            // The block comes from the first field alone; for example, 0x7f0a0012 masks to
            // 0x7f0a0000, and every other field of the type must match it.
            int block = fields[0].getInt(null) & 0xffff0000;
            assertEquals(type.getSimpleName() + " block", 0x7f000000, block & 0xff000000);
            // put returns the previous owner, so a non-null result means two types claim one
            // block.
            String other = types.put(block, type.getSimpleName());
            assertNull("block " + Integer.toHexString(block) + " shared", other);
            for (Field field : fields) {
                String name = type.getSimpleName() + "." + field.getName();
                int id = field.getInt(null);
                assertEquals(name + " block", block, id & 0xffff0000);
                other = owners.put(id, name);
                assertNull("0x" + Integer.toHexString(id) + " repeats " + name, other);
            }
        }
    }

    @Test
    public void everyStyleableIndexFindsItsAttrInItsSet() throws Exception {
        Map<String, int[]> sets = new HashMap<>();
        Map<String, boolean[]> seen = new HashMap<>();
        for (Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() == int[].class) {
                int[] set = (int[]) field.get(null);
                int[] sorted = set.clone();
                Arrays.sort(sorted);
                // Comparing against a sorted clone finds out-of-order sets without changing the
                // field's own array.
                assertArrayEquals(field.getName() + " ascending", sorted, set);
                sets.put(field.getName(), set);
                seen.put(field.getName(), new boolean[set.length]);
            }
        }
        for (Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            String name = field.getName();
            String owner = null;
            for (String set : sets.keySet()) {
                // The longest matching set name wins, so when both A and A_B exist, a field A_B_x
                // belongs to A_B.
                if (name.startsWith(set + "_") && (owner == null || set.length() > owner.length())) {
                    owner = set;
                }
            }
            assertNotNull(name + " has a set", owner);
            int index = field.getInt(null);
            // getField throws when no attr carries the suffix, which also fails the test.
            int attr = R.attr.class.getField(name.substring(owner.length() + 1)).getInt(null);
            assertTrue(name + " within " + owner, index >= 0 && index < sets.get(owner).length);
            assertEquals(name, attr, sets.get(owner)[index]);
            assertFalse(name + " repeats an index", seen.get(owner)[index]);
            seen.get(owner)[index] = true;
        }
        // Any slot left false has no named index field.
        for (Map.Entry<String, boolean[]> entry : seen.entrySet()) {
            for (int index = 0; index < entry.getValue().length; index++) {
                assertTrue(entry.getKey() + " index " + index + " unnamed", entry.getValue()[index]);
            }
        }
    }
}
