/*
 * Callback that receives a MatchQRCodeFragment when an item is selected.
 */
package matchrequest;

public abstract interface FragmentListener
{
    public abstract void onItemSelected(MatchQRCodeFragment paramMatchQRCodeFragment);
}
