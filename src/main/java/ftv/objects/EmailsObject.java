package ftv.objects;

/**
 * One contact of the contact picker: a name, an e-mail address and whether it is ticked.
 */
public class EmailsObject
{
	private String name, email;
	private boolean selected;

	public String getName()
	{
		return name;
	}

	public String getEmail()
	{
		return email;
	}

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * The tick is the only state here that has a setter.
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
