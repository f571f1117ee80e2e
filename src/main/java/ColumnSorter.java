/*
 * Compares table rows held as Vectors by the cell at colIndex. Null cells sort before non-null
 * ones. Two cells of the same Comparable class use their own order, and other pairs compare by
 * toString. Descending negates the result.
 */
import java.util.Comparator;
import java.util.Vector;

/**
 * Orders table model rows (Vectors) by one column, ascending or descending; empty cells first.
 */
class ColumnSorter implements Comparator<Object> {
    private final int colIndex;
    private final boolean ascending;

    ColumnSorter(int colIndex, boolean ascending) {
        this.colIndex = colIndex;
        this.ascending = ascending;
    }

    public int compare(Object a, Object b) {
        Object o1 = ((Vector) a).get(colIndex);
        Object o2 = ((Vector) b).get(colIndex);
        int result;
        if (o1 == null || o2 == null) {
            // Example: a null against "x" gives 0 - 1 = -1, so the null comes first, and two nulls
            // give 0.
            result = (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        } else if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            result = ((Comparable) o1).compareTo(o2);
        } else {
            result = o1.toString().compareTo(o2.toString());
        }
        return ascending ? result : -result;
    }
}
