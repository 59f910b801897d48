/*
 * A public class with no fields, holding only an empty constructor.
 */
package melmera.sport.lemonrunning.runlogic;

public class RunLogicHolder
{

	public RunLogicHolder()
	{
	}
}
