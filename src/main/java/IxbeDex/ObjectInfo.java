package IxbeDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A table's columns, as its schema resource gives them.
 */
class ObjectInfo {
    final List<ColumnInfo> columns = new ArrayList<>();
}
