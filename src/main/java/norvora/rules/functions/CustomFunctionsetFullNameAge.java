/*
 * Rules custom function that loads the datastore for the current execution and reads its root
 * entity. For each Person child entity, it writes "firstName lastName, age" into fullNameAge and
 * saves that entity. It returns a true boolean adaptor whether or not any Person children exist.
 */
package norvora.rules.functions;

import norvora.datastore.impl.Datastore;
import norvora.datastore.impl.Entity;
import norvora.ieg.impl.IEG2Context;
import norvora.ieg.utility.impl.CustomFunctionsUtility;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.functor.AdaptorFactory;
import norvora.util.rules.functor.CustomFunctor;
import norvora.util.transaction.TransactionInfo;

/**
 * setFullNameAge Sets the 'fullNameAge' attribute of each Person entity to
 * its full name followed by its age.
 */

public class CustomFunctionsetFullNameAge extends CustomFunctor {


  /**
   * rulesParameters must be an IEG2Context; any other type fails the cast with a
   * ClassCastException. Function parameters are not read.
   */
  @Override
  public Adaptor getAdaptorValue(final RulesParameters rulesParameters)
    throws AppException, InformationalException {

    // get the execution Id
    final IEG2Context ieg2Context = (IEG2Context) rulesParameters;
    final long executionID = ieg2Context.getExecutionID();
    final long rootEntityID = ieg2Context.getRootEntityID();
    // retrieve the datastore from the CustomFunctionsUtility method.
    final Datastore ds = CustomFunctionsUtility.getDatastore(executionID);
    final Entity rootEntity = ds.readEntity(rootEntityID);
    // retrieve the Person child entities of the root entity
    final Entity personEntity[] = rootEntity.getChildEntities(ds
      .getEntityType("Person"));
    // A null or empty child array skips the loop; the result is true either way.
    if (personEntity != null && personEntity.length != 0) {
      for (int i = 0; i < personEntity.length; i++) {
        final String firstName = personEntity[i].getAttribute("firstName");
        final String lastName = personEntity[i].getAttribute("lastName");
        final String dateOfBirth = personEntity[i].getAttribute("dateOfBirth");
        // The age text comes from the date of birth and the transaction's program locale. For
        // example, "Ann", "Lee" and age text "34" give "Ann Lee, 34". A null name part is appended
        // as the text "null".
        final String dateOfBirthNorvora = CustomFunctionsUtility.getPersonAge(
          dateOfBirth, TransactionInfo.getProgramLocale());
        final StringBuffer fullNameWithAge = new StringBuffer();
        fullNameWithAge.append(firstName);
        fullNameWithAge.append(" ");
        fullNameWithAge.append(lastName);
        fullNameWithAge.append(", ");
        fullNameWithAge.append(dateOfBirthNorvora);
        personEntity[i].setAttribute("fullNameAge", fullNameWithAge.toString());
        // Each Person is written as soon as its attribute is set, so an exception partway through
        // leaves earlier entities already updated.
        personEntity[i].update();
      }
      return AdaptorFactory.getBooleanAdaptor(true);
    }
    return AdaptorFactory.getBooleanAdaptor(true);

  }
}
