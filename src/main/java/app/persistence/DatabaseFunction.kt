/*
 * One database step taking the database untyped and returning any result, possibly null.
 */
package app.persistence

/** A step run with an open database; [db] is the database. */
interface DatabaseFunction {
    fun apply(db: Any?): Any?
}
