/*
 * Declares no fields or methods, so instances carry no state of their own.
 */
package ftv.objects;

public class ListItemDetails {
}
