package IxbeDex;

import java.util.List;

/**
 * Reads the rows of a temp table one by one; next moves to the first row.
 */
public class ResultSetReader {
    private final String[] columns;
    private final List<String[]> rows;
    private int row = -1;

    ResultSetReader(String[] columns, List<String[]> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    ResultSetReader reopen() {
        return new ResultSetReader(this.columns, this.rows);
    }

    public boolean next() {
        return ++this.row < this.rows.size();
    }

    /**
     * The index of the column, case ignored, or -1.
     */
    public int findColumn(String name) {
        for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasValue(int index) {
        return this.getString(index) != null;
    }

    public String getString(int index) {
        return this.rows.get(this.row)[index];
    }
}
