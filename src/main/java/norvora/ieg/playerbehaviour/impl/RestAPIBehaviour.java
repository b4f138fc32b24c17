package norvora.ieg.playerbehaviour.impl;

import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.ServerDomains;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.common.domain.Domain;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.type.Date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;

/**
 * An implementation of PlayerBehaviour.
 * 
 */
 public final class RestAPIBehaviour implements PlayerBehaviour { 
  
    /**
     * {@inheritDoc}
     */
    @Override
    public String getFunction(final String fieldId, final String expression,
        final IEGResolver resolver, final int functionType, final QuestionPageDefinition page, final Store store)
        throws AppException, InformationalException {
      // Each #identifier# placeholder is replaced below. The result either reads a live screen
      // value through getValue or inlines a literal.
      String javascriptExpression = IEGExpressionUtil.getJavascriptExpression(expression);
      // We will now make sure that all our variables of the format
      // #variable# must be exchanged: if any of the question in the
      // expression are on the current page, they must be converted to
      // use the getValue method which will return the string
      // representation of the value on the screen. If the value is not
      // on the current page, it will not be visible on the screen so
      // can be converted to whatever type is stored in the cache
      for (String identifier : IEGExpressionUtil.getExpressionIdentifiers(expression)) {
        // We must wrap up our named field in a list of String
        List<String> currentIdentifier = new ArrayList<>();
        currentIdentifier.add(identifier);
        // Questions on this page are read at run time through getValue. All other questions are
        // resolved now and inlined as literals.
        if (page.questionOnCurrentPage(currentIdentifier)) {
          final String currentType = getType(identifier, page, store);
          // Rather than translating in the script runner engine
          // we are instead translating the getValue function to get the type
          // Hence we need to also know the cluster identifier. 
          String getValueString = "getValue('" + identifier + "', '" + getClusterId(identifier, page) + "', '" + currentType + "')";
          // JavaScript Date.setHours returns the timestamp in milliseconds. On-page dates
          // therefore compare as numbers, the same form as the getTime() literal used for off-page
          // dates.
          if (currentType.equals("date")){
            getValueString = getValueString + ".setHours(0)";
          }
          javascriptExpression = javascriptExpression.replaceAll(
            "#" + identifier + "#", getValueString);
        } else {
          Object value = resolver.resolve(identifier);
          String stringValue = value.toString();
          // Strings become quoted literals with backslashes, quotes and line breaks escaped. Other
          // non-date values are inlined through toString.
          if( value instanceof String) {
            // Escape the value so that it stays a single JavaScript string literal
            stringValue = "\"" + stringValue.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n") +"\"";
          } else if (value instanceof Date) {
            Date dateValue = (Date) value;
            // We have to step outside the Norvora deemed behaviour to pick out dates
            // and work them to the javascript 
            Calendar cal = dateValue.getCalendar();
            // Calendar.MONTH is zero-based, as is the month argument of the JavaScript Date
            // constructor, so no adjustment is needed: January is 0 in both.
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            // THis is opposed to being the formatDate so we do no 00 at left
            // Additionally, below this has to be an epoch time so getTime function
            // also added. 
            stringValue = "new Date(" + year + "," + month + "," + day +").getTime()";
            
          }
          // quoteReplacement keeps backslashes and dollar signs in the value literal, so
          // replaceAll does not read them as group references.
          javascriptExpression = javascriptExpression.replaceAll(
            "#" + identifier + "#", Matcher.quoteReplacement(stringValue));
        }
      }
      return javascriptExpression;
      
    }
    /**
     * Given a field external identifier, try to find the cluster id that it is part of, and if not,
     * just exit with 0.
     */
   private long getClusterId(String identifier, QuestionPageDefinition page) {
      
      // Clusters are searched in page order, and the first cluster holding a matching question
      // wins. A question may sit directly in the cluster or inside one level of container; deeper
      // nesting is not searched.
      for (ScriptElement cluster : page.getAllClustersInPage(page)) {
        long currentClusterId = cluster.getInternalID();
        for (ScriptElement child : cluster.getElements()) {
          if (child.isQuestion()) {
            QuestionDefinition qd = (QuestionDefinition) child;
            
            // A dot after the first character marks an entity-qualified identifier, which is
            // matched against entityName.ID rather than the bare ID.
            if (identifier.indexOf(".") > 0) {
              String fullID = qd.getEntityName() + "." + qd.getID();
              if (fullID.equals(identifier)) {
                
                return currentClusterId;
              }
              
              // Direct cluster children can also match on the entity-qualified combo box key.
              // Questions inside containers match on ID only.
              if (null != qd.getComboBox() && !StringUtil.isNullOrEmpty(qd.getComboBox().getKey())) {
                String fullComboBoxKey = qd.getEntityName() + "." + qd.getComboBox().getKey();
                if (fullComboBoxKey.equals(identifier)) {
                  return currentClusterId;
                }
              }
            } else if (qd.getID().equals(identifier)){
                return currentClusterId;
            }
          } else if (child.isContainer()) {
            for (ScriptElement grantchild : child.getElements()) {
              if (grantchild.isQuestion()) {
                QuestionDefinition qd = (QuestionDefinition) grantchild;
                if (identifier.indexOf(".") > 0) {
                  String fullID = qd.getEntityName() + "." + qd.getID();
                  if (fullID.equals(identifier))
                    return currentClusterId;
                } else if (qd.getID().equals(identifier)){
                  return currentClusterId;
                }
              }
            }     
          }
      }
      
      
    }     
        
      // If we couldn't find any cluster in which this question appeared we
      // return 0.
      return 0;
    }
   private String getType(String identifier, QuestionPageDefinition page, Store store)
       throws AppException {
     final String intType = "int";
     final String floatType = "float";
     final String booleanType = "boolean";
     final String stringType = "string";
     final String dateType = "date";
     String type = stringType;
     boolean isControlQuestion = false;
     // The type defaults to "string". A control question takes its type from its control question
     // domain, and the first question with this ID ends the search.
     for (ScriptElement element : page.getAllQuestionsInPage(page)) {
       if (element.isQuestion()) {
         QuestionDefinition question = (QuestionDefinition) element;
         
         // The identifier is compared as given, with no entity prefix added, unlike getClusterId.
         if (question.getID().equals(identifier)) {
           if (question.getControlQuestion()) {
             String datatype = question.getControlQuestionType();
             
             // If any ancestor of the domain is the code table domain, the value is a string,
             // whatever its root domain.
             for (Domain domain = ServerDomains.getDomain(datatype); domain != null; domain = (Domain) domain.getParent()) {
               if (domain.getName().equals("IEG_CODETABLE_CODE"))
                 return stringType;
             }
             // Root domains other than the listed numeric, date and boolean ones keep the string
             // default.
             String rootDomain = ServerDomains.getDomain(datatype).getRootDomain().getName();
             if (rootDomain.equals("SVR_DOUBLE") || 
                 rootDomain.equals("SVR_FLOAT") || 
                 rootDomain.equals("SVR_MONEY")) {
               type = floatType;
             } else if (rootDomain.equals("SVR_INT8") || 
                 rootDomain.equals("SVR_INT16") || 
                 rootDomain.equals("SVR_INT32") || 
                 rootDomain.equals("SVR_INT64")) {
               type = intType;
             } else if (rootDomain.equals("SVR_DATE")) {
               type = dateType;
             } else if (rootDomain.equals("SVR_BOOLEAN")) {
               type = booleanType;
             }
             isControlQuestion = true;
             break;
           }
         }  
       }
     }
     // Non-control questions are typed from the store schema, splitting the identifier into entity
     // and attribute.
     if (!isControlQuestion) {
         final String entityName = IEGUtil.getEntityFromQuestionID(identifier);
         final String attributeName = IEGUtil.getAttributeFromQuestionID(identifier);
         boolean isCodeTable = false;
         String domain = null;
         try {
           isCodeTable = store.getSchema().isCodetable(entityName, attributeName);
           domain = store.getSchema().getBaseDomain(entityName, attributeName);
         } catch (NoSuchAttributeException e) {
           AppException ae = new AppException(IEG.ID_ATTRIBUTE_NOT_FOUND)
               .arg(attributeName).arg(entityName);
           throw new AppRuntimeException(ae);
         }
     
         // A null base domain leaves the string default.
         if (null != domain) {
           if (domain.equals("SVR_DOUBLE") || 
               domain.equals("SVR_FLOAT") || 
               domain.equals("SVR_MONEY")) {
             type = floatType;
           } else if (domain.equals("SVR_INT8") || 
               domain.equals("SVR_INT16") || 
               domain.equals("SVR_INT32") || 
               domain.equals("SVR_INT64")) {
             type = intType;
           } else if (domain.equals("SVR_DATE")) {
             type = dateType;
           } else if (domain.equals("SVR_BOOLEAN")) {
             type = booleanType;
           } else if (isCodeTable) {
             type = stringType;
           }
         }
     }
    
     return type;
   }
 

}
