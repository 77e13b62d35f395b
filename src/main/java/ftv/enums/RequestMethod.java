/*
 * The HTTP method of a request, as XMLRequestor takes it.
 */
package ftv.enums;

public enum RequestMethod
{
	GET, POST
}
