package util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods class for supplying different types of pools.
 *
 */
public final class FactoryPools {

    private static final String TAG = "FactoryPools";
    /**
     * One untyped no-op instance serves every element type; defaultResetter can cast it to any T
     * because reset never touches its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object instance) {
            // Do nothing.
        }
    };


    /**
     * An object that can be kept in a pool and exposes a manager for its pooled state.
     */
    public interface Poolable {
        @NonNull
        PoolableManager getPoolManager();

    }

    /**
     * An interface for resetting objects that are released.
     *
     * @param <T> The type of object this is used with.
     */
    public interface Resetter<T> {
        /**
         * Resets {@code instance} that has just been released.
         *
         * @param instance The instance that is being released into a pool.
         */
        void reset(@NonNull T instance);
    }

    /**
     * An interface for factories for object that pools should use to create new objects that do not
     * yet exist in the pool.
     *
     * @param <T> The type of object this is used with.
     */
    public interface Factory<T> {

        /**
         * Creates a new instance.
         */
        T create();
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return newFactoryPool(pool, factory, FactoryPools.<T>defaultResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> newFactoryPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull Factory<T> factory,
            @NonNull Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private static <T> Resetter<T> defaultResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Wraps a bounded pool. acquire never returns null, because a miss falls through to the
     * factory. release always resets before handing the instance back.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        FactoryPool(
                @NonNull Pools.Pool<T> pool,
                @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The wrapped pool returns null when it has no idle instance. That is the only case in
            // which a new object is created.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Types that are not Poolable, such as the lists from createListPool, skip the
            // released flag entirely.
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolManager().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolManager().setReleased(true /*isReleased*/);
            }
            // The flag is set and the reset runs even if the wrapped pool then refuses the
            // instance. If it is full, the instance is dropped already reset. A Pools.SimplePool
            // throws IllegalStateException when the instance is already in it.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    /**
     * Create a thread safe pool which will return the same instance when an idle object in the pool
     * is found.
     *
     * @param size    The maximum size of the pool.
     * @param factory The factory used to create implementations of {@link Poolable}.
     * @param <T>     {@link Poolable} object.
     * @return A thread safe pool.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(int size, @NonNull Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SynchronizedPool<>(size);
        return wrapPool(pool, factory);
    }

    /**
     * Create a thread safe pool for list.
     *
     * @param <T> {@link java.util.List} object.
     * @return A thread safe pool.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // At most 20 idle lists are kept. Acquiring more still succeeds by creating new ones.
        return createListPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int count) {
        return newFactoryPool(new Pools.SynchronizedPool<List<T>>(count), new Factory<List<T>>() {
            @NonNull
            @Override
            public List<T> create() {
                return new ArrayList<T>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> list) {
                // Clearing keeps the ArrayList's capacity, so a reused list does not have to grow
                // again.
                list.clear();
            }
        });
    }
}
