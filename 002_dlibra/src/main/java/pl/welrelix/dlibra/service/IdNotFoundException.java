/*
 * Exception that carries either the single id that could not be found or a copy of the parameters
 * of the failed call; toString reports whichever was set, preferring the id, and then appends the
 * parent's own text.
 */
package pl.welrelix.dlibra.service;

public class IdNotFoundException extends DLibraException
{
    protected Object  id         = null;
    protected Object[] parameters = null;

    public IdNotFoundException(Object id)
    {
        this(null, null, id);
    }

    public IdNotFoundException(ServiceUrl service_, String description_, Object id_)
    {
        super(service_, description_);
        id = id_;
    }

    public IdNotFoundException(Object[] params)
    {
        this(null, null, params);
    }

    public IdNotFoundException(ServiceUrl service_, String description_, Object[] params)
    {
        super(service_, description_);
        // The parameters are copied into a new array, so later changes to the caller's array don't
        // alter the report; a null params array throws NullPointerException here.
        parameters = new Object[params.length];
        System.arraycopy(params, 0, parameters, 0, params.length);
    }

    public Object getNotFoundId()
    {
        return id;
    }

    @Override
	public String toString()
    {
        StringBuilder sb = new StringBuilder().append(getMessage()).append("\n");
        if (id != null)
            sb.append("ElementId='").append(toString(id)).append("'\n");
        else if (parameters != null)
        {
            sb.append("Call parameters:\n");
            for (int i = 0; i < parameters.length; i++)
                sb.append("Parameter").append(i).append("='").append(toString(parameters[i])).append("'\n");
        }
        return sb.append(super.toString()).toString();
    }
}
