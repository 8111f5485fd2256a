package compat

/** The AppCompat activity, under the name the scoped activity base uses. */
typealias CompatActivity = androidx.appcompat.app.AppCompatActivity
