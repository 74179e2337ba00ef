// Stand-in for RxJava 1.1's Completable.CompletableTransformer, which rxlifecycle 0.6.1 names; RxJava 1.3 calls it Completable.Transformer.
package rx;

import rx.functions.Func1;

public interface Completable$CompletableTransformer extends Func1<Completable, Completable> {
}
