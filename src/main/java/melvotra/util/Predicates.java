/*
 * Builds and combines java.util.function.Predicate values, collapsing any combination that
 * involves one of two shared constant predicates instead of adding a wrapper. alwaysTrue() and
 * alwaysFalse() hand out singletons, and their one-argument overloads test by identity, which
 * every simplifying method here relies on. And, Or, MultiAnd, MultiOr and Negate wrap other
 * predicates with equals and hashCode defined from their operands. cache and parallelCache wrap a
 * predicate so each distinct input is evaluated once and its answer reused.
 */
package melvotra.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class Predicates
{
    /**
     * Returns the shared singleton cast to the requested type; one raw INSTANCE serves every T,
     * which is what the identity checks below depend on.
     */
    public static final <T> Predicate<T> alwaysTrue(){
        return AlwaysTrue.INSTANCE;
    }
    public static final <T> Predicate<T> alwaysFalse(){
        return AlwaysFalse.INSTANCE;
    }
    /**
     * Identity test, not equals: only the singleton counts, including a deserialized copy because
     * readResolve swaps it back, while any other predicate that happens to always return true is
     * treated as ordinary.
     */
    public static final <T> boolean alwaysTrue(Predicate<T> p){
        return p == alwaysTrue();
    }
    public static final <T> boolean alwaysFalse(Predicate<T> p){
        return p == alwaysFalse();
    }
    
    /**
     * Only p2 is inspected here; a constant p1 is handled by its own or override, e.g.
     * or(alwaysFalse(), q) returns q and or(alwaysTrue(), q) returns the true singleton.
     */
    public static final <T> Predicate<T> or(Predicate<T> p1, Predicate<? super T> p2){
        if(p2 == alwaysTrue()) return alwaysTrue();
        else if(p2 == alwaysFalse()) return p1;
        else return p1.or(p2);
    }
    /**
     * One argument comes back unchanged and two go through the simplifying overload; any other
     * count, including zero, builds a MultiOr with no simplification, so or() with no arguments
     * yields a predicate that rejects every input.
     */
    public static final <T> Predicate<T> or(Predicate<T>... predicates){
        if(predicates.length == 1) return predicates[0];
        else if(predicates.length == 2) return or(predicates[0],predicates[1]);
        return new MultiOr<>(predicates);
    }
    
    /**
     * Mirror of or: a true p2 is dropped, a false p2 makes the result false, and otherwise p1.and
     * decides, which lets a constant p1 collapse too.
     */
    public static final <T> Predicate<T> and(Predicate<T> p1, Predicate<? super T> p2){
        if(p2 == alwaysTrue()) return p1;
        else if(p2 == alwaysFalse()) return alwaysFalse();
        else return p1.and(p2);
    }
    /**
     * Zero arguments give a MultiAnd over an empty array, whose test returns true for every input.
     */
    public static final <T> Predicate<T> and(Predicate<T>... predicates){
        if(predicates.length == 1) return predicates[0];
        else if(predicates.length == 2) return and(predicates[0],predicates[1]);
        return new MultiAnd<>(predicates);
    }
    public static <T> Predicate<T> combine(Predicate<T> p1, Predicate<T> p2){
        return and(p1,p2);
    }
    
    /**
     * Compares arrays by membership rather than position, e.g. [a, b] and [b, a] are equal;
     * lengths must match first.
     */
    protected static <T> boolean setsEqual(T[] s1, T[] s2){
        if(s1.length != s2.length) return false;
        for(T item : s1){
            if(!contains(s2,item)) return false;
        }
        return true;
    }
    /**
     * Linear scan using theUtil.equal, so setsEqual costs a number of comparisons equal to the
     * product of the two lengths.
     */
    protected static <T> boolean contains(T[] items, T item){
        for(T i : items){
            if(theUtil.equal(i,item)) return true;
        }
        return false;
    }
    
    /**
     * Constants are returned as they are, since wrapping them would break the identity checks that
     * recognise them.
     */
    public static <T> Predicate<T> cache(Predicate<T> baseFilter){
        if(alwaysTrue(baseFilter) || alwaysFalse(baseFilter)){
            return baseFilter;
        }
        return new CachedFilter<>(baseFilter);
    }
    
    /**
     * Same as cache, but the returned wrapper locks its map on every test.
     */
    public static <T> Predicate<T> parallelCache(Predicate<T> baseFilter){
        if(alwaysTrue(baseFilter) || alwaysFalse(baseFilter)){
            return baseFilter;
        }
        return new ParallelCachedFilter<>(baseFilter);
    }
    
    /**
     * Constant-true predicate whose or, and and negate overrides return constants or the other
     * operand instead of building composed lambdas.
     */
    private static final class AlwaysTrue<T> implements Predicate<T>, Serializable
    {
        static final long serialVersionUID = 1L;
        public static final AlwaysTrue INSTANCE = new AlwaysTrue();
        
        @Override
        public final boolean test(T data){return true;}
        public boolean shouldFilter(T item) { return false; }
        @Override
        public final Predicate<T> or(Predicate<? super T> other){return this;}
        @Override
        public final Predicate<T> and(Predicate<? super T> other){return (Predicate<T>)other;}
        @Override
        public final Predicate<T> negate(){return AlwaysFalse.INSTANCE;}
        /**
         * Deserialization calls this and substitutes INSTANCE, keeping the identity comparisons
         * valid after a round trip.
         */
        private Object readResolve() throws ObjectStreamException {
            return INSTANCE;
        }
    }

    /**
     * Constant-false counterpart: or returns the other predicate, and returns itself, negate
     * returns the true singleton.
     */
    private static final class AlwaysFalse<T> implements Predicate<T>, Serializable
    {
        static final long serialVersionUID = 1L;
        public static final AlwaysFalse INSTANCE = new AlwaysFalse();
        
        @Override
        public final boolean test(T data){return false;}
        public boolean shouldFilter(T item) { return true; }
        @Override
        public final Predicate<T> or(Predicate<? super T> other){return (Predicate<T>)other;}
        @Override
        public final Predicate<T> and(Predicate<? super T> other){return this;}
        @Override
        public final Predicate<T> negate(){return AlwaysTrue.INSTANCE;}
        private Object readResolve() throws ObjectStreamException {
            return INSTANCE;
        }
    }
    

    /**
     * Two-operand conjunction; pred2 is evaluated only when pred1 passes.
     */
    public static final class And<T> extends APredicate<T>
    {
        static final long serialVersionUID = 1L;

        public final Predicate<T> pred1;
        public final Predicate<? super T> pred2;
        public And(Predicate<T> p1, Predicate<? super T> p2){
            pred1 = p1;
            pred2 = p2;
        }

        @Override
        public boolean test(T data){
            return pred1.test(data) && pred2.test(data);
        }
        
        /**
         * Equal when the operands match in either order, so And(a, b) equals And(b, a).
         */
        public boolean equals(Object o){
            return o == this || o instanceof And && 
                    (((And)o).pred1.equals(pred1) && ((And)o).pred2.equals(pred2) ||
                     ((And)o).pred1.equals(pred2) && ((And)o).pred2.equals(pred1));
            
        }
        
        public int hashCode(){
            // Summing the operand hashes is order-independent, which keeps it consistent with the
            // swapped-order case in equals.
            return 0x2398fa32^(pred1.hashCode() + pred2.hashCode());
        }
    };
    
    public static class MultiAnd<T> extends APredicate<T> implements Serializable
    {
        static final long serialVersionUID = 1L;
        
        /**
         * Holds the varargs array itself without copying, so writes to that array change what this
         * predicate tests.
         */
        public Predicate<T>[] filters;
        public MultiAnd(Predicate<T> ...predicates){
            filters = predicates;
        }

        /**
         * Addition ignores element order, matching the membership comparison used by equals.
         */
        @Override
        public int hashCode() {
            int hash = 0;
            for(Predicate p : this.filters){
                hash += p.hashCode();
            }
            return 0xf398fde1^hash;
        }
        
        @Override
        public boolean equals(Object o){
            if(o == this) return true;
            else if(o instanceof MultiAnd){
                return setsEqual(((MultiAnd<T>)o).filters,this.filters);
            }
            else return false;
        }

        @Override
        public boolean test(T data) {
            // Stops at the first predicate that fails.
            for(Predicate<T> pred : filters){
                if(!pred.test(data)){
                    return false;
                }
            }
            return true;
        }
    }
    
    /**
     * Two-operand disjunction; pred2 runs only when pred1 fails, and equals/hashCode ignore
     * operand order as in And.
     */
    public static final class Or<T> extends APredicate<T>
    {
        static final long serialVersionUID = 1L;

        public final Predicate<T> pred1;
        public final Predicate<? super T> pred2;
        public Or(Predicate<T> p1, Predicate<? super T> p2){
            pred1 = p1;
            pred2 = p2;
        }

        @Override
        public boolean test(T data){
            return pred1.test(data) || pred2.test(data);
        }
        
        public boolean equals(Object o){
            return o == this || o instanceof Or && 
                    (((Or)o).pred1.equals(pred1) && ((Or)o).pred2.equals(pred2) ||
                     ((Or)o).pred1.equals(pred2) && ((Or)o).pred2.equals(pred1));
            
        }
        
        public int hashCode(){
            return 0xf328fda3^(pred1.hashCode() + pred2.hashCode());
        }
    };
    
    public static class MultiOr<T> extends APredicate<T> implements Serializable
    {
        static final long serialVersionUID = 1L;
        
        public Predicate<T>[] filters;
        public MultiOr(Predicate<T> ...predicates){
            filters = predicates;
        }

        @Override
        public int hashCode() {
            int hash = 0;
            for(Predicate p : this.filters){
                hash += p.hashCode();
            }
            return 0x3498fe82^hash;
        }
        
        @Override
        public boolean equals(Object o){
            if(o == this) return true;
            else if(o instanceof MultiOr){
                return setsEqual(((MultiOr<T>)o).filters,this.filters);
            }
            else return false;
        }

        @Override
        public boolean test(T data) {
            // Returns on the first predicate that passes; an empty array falls through to false.
            for(Predicate<T> pred : filters){
                if(pred.test(data)){
                    return true;
                }
            }
            return false;
        }
    }

    public static final class Negate<T> extends APredicate<T>
    {
        static final long serialVersionUID = 1L;

        public final Predicate<T> pred;
        public Negate(Predicate<T> p){ pred = p; }

        @Override
        public boolean test(T data){
            return !pred.test(data);
        }
        
        public boolean equals(Object o){
            return o == this || o instanceof Negate &&
                    ((Negate)o).pred.equals(pred);
        }
        
        public int hashCode(){
            return 0x234FE832^pred.hashCode();
        }
        
        /**
         * Unwraps instead of double-wrapping, so negating a Negate gives back the original
         * predicate.
         */
        public Predicate<T> negate(){
            return pred;
        }
    };

    /**
     * Memoizes results per item in an unsynchronized HashMap, so items need stable equals and
     * hashCode.
     */
    public static class CachedFilter<T> extends APredicate<T>
    {
        static final long serialVersionUID = 1L;
        private final Map<T,Boolean> d_filterCache;
        private final Predicate<T> d_baseFilter;
        protected CachedFilter(Predicate<T> baseFilter){
            d_baseFilter = baseFilter;
            d_filterCache = new HashMap<T,Boolean>();
        }
        
        @Override
        public boolean test(T item){
            // A null lookup means no entry yet; stored values are boxed results of test and are
            // never null, so a miss always triggers exactly one base evaluation.
            Boolean b = d_filterCache.get(item);
            if(b == null){
                b = d_baseFilter.test(item);
                d_filterCache.put(item,b);
            }
            return b;
        }
        
        /**
         * Equality depends only on the wrapped base filter, not on what has been cached.
         */
        public boolean equals(Object o){
            return o instanceof CachedFilter && 
                    ((CachedFilter)o).d_baseFilter.equals(d_baseFilter);
        }
        
        public int hashCode(){
            return 0x15623 ^ d_baseFilter.hashCode();
        }
    };
    
    
    /**
     * Locked variant of CachedFilter.
     */
    public static class ParallelCachedFilter<T> extends APredicate<T>
    {
        static final long serialVersionUID = 1L;
        
        private final Map<T,Boolean> d_filterCache;
        private final Predicate<T> d_baseFilter;
        protected ParallelCachedFilter(Predicate<T> baseFilter){
            d_baseFilter = baseFilter;
            d_filterCache = Collections.synchronizedMap(new HashMap<>());
        }
        
        @Override
        public boolean test(T item){
            // Holding the map's own lock across get, test and put makes the check-then-store
            // atomic, so the base filter runs once per item; concurrent callers wait on each other
            // even for different items.
            synchronized(d_filterCache){
                Boolean b = d_filterCache.get(item);
                if(b == null){
                    b = d_baseFilter.test(item);
                    d_filterCache.put(item,b);
                }
                return b;
            }
        }
        
        public boolean equals(Object o){
            return o instanceof ParallelCachedFilter && 
                    ((ParallelCachedFilter)o).d_baseFilter.equals(d_baseFilter);
        }
        
        public int hashCode(){
            return 0x239f8eae ^ d_baseFilter.hashCode();
        }
    }
}
