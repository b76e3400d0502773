package IxbeDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the output rows: setValue fills the current row and commit adds it. The source row is
 * the record that a parser hands to its callback.
 */
public class ResultWriter {
    private final List<ResultRow> rows = new ArrayList<>();
    private ResultRow currentRow = new ResultRow();
    private ResultRow sourceRow;
    private int affectedRows;

    void reset() {
        this.rows.clear();
        this.currentRow = new ResultRow();
        this.affectedRows = 0;
    }

    public ResultRow getSourceRow() {
        return this.sourceRow;
    }

    public void setSourceRow(ResultRow sourceRow) {
        this.sourceRow = sourceRow;
    }

    public ResultRow createRow() {
        return new ResultRow();
    }

    public void setValue(String name, String value) {
        this.currentRow.setValue(name, value);
    }

    public void commit() {
        this.rows.add(this.currentRow);
        this.currentRow = new ResultRow();
    }

    public List<ResultRow> getRows() {
        return this.rows;
    }

    public int getAffectedRows() {
        return this.affectedRows;
    }

    void setAffectedRows(int affectedRows) {
        this.affectedRows = affectedRows;
    }
}
