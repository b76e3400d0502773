/*
 * Parses one INSERT statement with two regexes into an InsertStatement holding one ColumnValue per
 * listed column. For the VALUES form, each column takes the next value token in order. Quoted text
 * is unquoted, with doubled quotes made single; ? takes the next parameter; any other token stays
 * as its raw text. For the SELECT form, every column gets an empty value, and a second SqlQuery
 * holding the select list and the source table is passed as the statement's source.
 */
package IxbeDex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * INSERT INTO t (c, ...) VALUES (v, ...), or INSERT INTO t (c, ...) SELECT c, ... FROM temp. A value
 * is a quoted text, a number, NULL, or ? for the next parameter.
 */
public class SqlQuery {
    /**
     * Group 1 is the target table, group 2 the column list, group 3 the VALUES contents, and
     * groups 4 and 5 the select list and source table; group 3 is null exactly when the SELECT
     * branch matched.
     */
    private static final Pattern INSERT = Pattern.compile(
            "\\s*INSERT\\s+INTO\\s+([\\w#.]+)\\s*\\(([^)]*)\\)\\s*(?:VALUES\\s*\\((.*)\\)|SELECT\\s+(.+?)\\s+FROM\\s+([\\w#.]+))\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Group 1 is set only for a quoted token, so a comma inside quotes does not end the value.
     */
    private static final Pattern VALUE = Pattern.compile("'((?:[^']|'')*)'|[^,\\s]+");

    /**
     * Only the returned query gets a statement; columns and sourceTable are set only on the source
     * query built for the SELECT form.
     */
    private InsertStatement statement;
    private List<String> columns;
    private TableReference sourceTable;

    public static SqlQuery parse(String sql, Object... parameters) {
        Matcher insert = INSERT.matcher(sql);
        if (!insert.matches()) {
            throw new IllegalArgumentException("Unsupported statement: " + sql);
        }
        SqlQuery query = new SqlQuery();
        SqlQuery source = null;
        List<ColumnValue> values = new ArrayList<>();
        // Column names come in order and pair with values by position; values after the last
        // column are never read.
        List<String> names = split(insert.group(2));
        if (insert.group(3) == null) {
            source = new SqlQuery();
            source.columns = split(insert.group(4));
            source.sourceTable = new TableReference(insert.group(5));
            for (String name : names) {
                values.add(new ColumnValue(name, false, Optional.empty()));
            }
        } else {
            Matcher value = VALUE.matcher(insert.group(3));
            int parameter = 0;
            for (String name : names) {
                if (!value.find()) {
                    throw new IllegalArgumentException("There are fewer values than columns: " + sql);
                }
                String text = value.group();
                // Example: VALUES (?, 'It''s', 2.50) with the single parameter "001A" gives
                // "001A", It's, and the String "2.50". A ? with no parameter left gives null.
                Object literal = value.group(1) != null ? value.group(1).replace("''", "'")
                        : !text.equals("?") ? text
                        : parameter < parameters.length ? parameters[parameter++] : null;
                // The NULL flag is taken from the raw token, so unquoted NULL is flagged but keeps
                // the text "NULL" as its literal, while 'NULL' in quotes is not flagged.
                values.add(new ColumnValue(name, text.equalsIgnoreCase("NULL"),
                        Optional.ofNullable(literal).map(ColumnValue.Value::new)));
            }
        }
        query.statement = new InsertStatement(insert.group(1), values, source);
        return query;
    }

    private static List<String> split(String list) {
        // Trims the whole list and splits on commas with any spaces around them; an empty list
        // gives one empty name.
        return Arrays.asList(list.trim().split("\\s*,\\s*"));
    }

    public InsertStatement getStatement() {
        return this.statement;
    }

    /**
     * The SELECT part of INSERT ... SELECT, or null.
     */
    public SqlQuery getSourceQuery() {
        // Reads through the statement, so it needs a query returned by parse.
        return this.statement.getSourceQuery();
    }

    public TableReference getSourceTable() {
        return this.sourceTable;
    }

    List<String> getColumns() {
        return this.columns;
    }
}
