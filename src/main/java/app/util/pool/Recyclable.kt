package app.util.pool

/** Something a pool keeps for reuse once it is released. */
interface Recyclable
