package util.pool;

/**
 * Keeps the pooled state of a {@link FactoryPools.Poolable} object: FactoryPools marks it released
 * when it goes back into a pool and not released when it is handed out again.
 */
public interface PoolableManager {

    void setReleased(boolean isReleased);
}
