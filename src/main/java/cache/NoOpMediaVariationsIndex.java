package cache;

/** No-op implementation of MediaVariationsIndex */
public class NoOpMediaVariationsIndex implements MediaVariationsIndex {}
