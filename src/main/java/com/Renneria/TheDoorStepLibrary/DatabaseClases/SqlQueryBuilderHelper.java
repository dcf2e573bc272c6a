package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Builds a SELECT on one table from column conditions, with the values bound as arguments.
 */
public class SqlQueryBuilderHelper {

    /**
     * One condition per map entry, joined with AND: a collection value gives column IN (?, ...),
     * any other value column = ?.
     */
    public SimpleSQLiteQuery queryDataSingleTable(Map<String, Object> conditions, String table, String orderBy) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
        List<Object> args = new ArrayList<>();
        String joiner = " WHERE ";
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            sql.append(joiner).append(condition.getKey());
            if (condition.getValue() instanceof Collection) {
                Collection<?> values = (Collection<?>) condition.getValue();
                sql.append(" IN (");
                for (int i = 0; i < values.size(); i++) {
                    sql.append(i == 0 ? "?" : ", ?");
                }
                sql.append(")");
                args.addAll(values);
            } else {
                sql.append(" = ?");
                args.add(condition.getValue());
            }
            joiner = " AND ";
        }
        sql.append(" ORDER BY ").append(orderBy);
        return new SimpleSQLiteQuery(sql.toString(), args.toArray());
    }
}
