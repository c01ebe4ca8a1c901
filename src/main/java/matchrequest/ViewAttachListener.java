/*
 * Callback that receives an AnnotatedFragment once its view is attached.
 */
package matchrequest;

public abstract interface ViewAttachListener
{
    public abstract void onViewAttached(AnnotatedFragment paramAnnotatedFragment);
}
