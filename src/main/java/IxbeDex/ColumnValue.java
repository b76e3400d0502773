package IxbeDex;

import java.util.Optional;

/**
 * A column of an INSERT with its value: empty for a ? with no parameter, and for INSERT ... SELECT.
 */
public class ColumnValue {
    private final String columnName;
    private final boolean isNull;
    private final Optional<Value> value;

    ColumnValue(String columnName, boolean isNull, Optional<Value> value) {
        this.columnName = columnName;
        this.isNull = isNull;
        this.value = value;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public boolean isNull() {
        return this.isNull;
    }

    public Optional<Value> getValue() {
        return this.value;
    }

    public static class Value {
        private final Object value;

        Value(Object value) {
            this.value = value;
        }

        public String asString(String defaultValue) {
            return this.value == null ? defaultValue : this.value.toString();
        }
    }
}
