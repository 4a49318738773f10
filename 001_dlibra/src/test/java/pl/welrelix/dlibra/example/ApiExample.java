/*
 * Runs four demonstrations in order inside main, and each reports through print, which numbers the
 * lines from a shared static counter. The publication made first is reused by the later steps: its
 * id keys the attribute value set and is the element of the metadata event. describe changes the
 * publication's current language before it reads, so every call leaves that language set. value
 * builds the title values the storer writes, and shipped loads the two classpath property files
 * the storer constructor needs.
 */
package pl.welrelix.dlibra.example;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import pl.welrelix.dlibra.common.Info;
import pl.welrelix.dlibra.event.AbstractEvent;
import pl.welrelix.dlibra.event.ElementEventMatcher;
import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.event.metadata.AbstractElementEvent;
import pl.welrelix.dlibra.event.metadata.ModifyElementMetadataEvent;
import pl.welrelix.dlibra.metadata.DirectoryId;
import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.Publication;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.metadata.attributes.AttributeId;
import pl.welrelix.dlibra.metadata.attributes.AttributeInfo;
import pl.welrelix.dlibra.metadata.attributes.AttributeValue;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueSet;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueSet.Values;
import pl.welrelix.dlibra.metadata.attributes.RDFAttributeStorer;
import pl.welrelix.dlibra.metadata.attributes.RoleId;
import pl.welrelix.dlibra.search.LogicalOperator;
import pl.welrelix.dlibra.search.local.AdvancedQuery;
import pl.welrelix.dlibra.search.local.QueryElement;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.UserId;

/**
 * Example of a caller of the API library: a publication described in two languages, its title
 * values written as RDF and read back, an advanced query turned into its query string, and a
 * metadata event rebuilt by name and matched, printing what the library computed at each step.
 */
public class ApiExample {

	/**
	 * One attribute id links three things: the AttributeInfo given to the storer, the title values
	 * written through that storer, and the first query element.
	 */
	private static final AttributeId TITLE = new AttributeId(1L);

	public static void main(String[] args) throws Exception {
		// setName and setDescription write into whichever language is current. That is "pl" from
		// the constructor, then "en" after setLanguageName, so the second setDescription is made
		// under "en".
		Publication publication = new Publication(new PublicationId(5L), new DirectoryId(1L), "pl");
		publication.setName("Pan Tadeusz");
		publication.setDescription("Epopeja narodowa");
		publication.setLanguageName("en");
		publication.setDescription("The national epic");
		// Java evaluates the concatenation left to right, so the "pl" describe runs first and the
		// "en" one second. The publication is therefore left with "en" as its current language.
		print("publication described in two languages", describe(publication, "pl") + ", " + describe(publication, "en"));
		Info info = publication.getInfo();
		print("its info", info.getClass().getSimpleName() + " " + info.getId() + " \"" + info + "\"");

		// Both maps are empty. Only the RDF name is set, and the storer uses it as the element
		// name for this attribute's values.
		AttributeInfo title = new AttributeInfo(TITLE, new HashMap(), new HashMap());
		title.setRDFName("title");
		// The second argument lists the language names the storer is told about. The two
		// Properties objects come from the files named by the storer's own constants.
		RDFAttributeStorer storer = new RDFAttributeStorer(Collections.singleton(title), Arrays.asList("pl", "en"),
				shipped(RDFAttributeStorer.NAMESPACES_FILENAME), shipped(RDFAttributeStorer.RDF_IMPORT_FILENAME));
		// The set is bound to the publication's id, so the stored RDF describes that element.
		AttributeValueSet values = new AttributeValueSet(publication.getId());
		values.setDirectAttributeValues(TITLE, "pl", Arrays.asList(value("pl", "Pan Tadeusz")));
		values.setDirectAttributeValues(TITLE, "en", Arrays.asList(value("en", "Sir Thaddeus")));
		// createTempFile picks a unique name in the system temporary directory, and deleteOnExit
		// removes the file when the JVM ends normally.
		File rdf = File.createTempFile("values", ".rdf");
		rdf.deleteOnExit();
		storer.store(values, rdf);
		print("title values written as RDF", rdf.length() + " bytes in " + rdf);
		// load builds a new AttributeValueSet from the file. AllNonUni then gives the values of
		// each language without adding the universal ones.
		AttributeValueSet loaded = storer.load(rdf);
		print("read back", "pl " + loaded.getAttributeValues(TITLE, "pl", Values.AllNonUni) + ", en "
				+ loaded.getAttributeValues(TITLE, "en", Values.AllNonUni));

		AdvancedQuery query = new AdvancedQuery();
		query.addQueryElement(new QueryElement(TITLE, "Tadeusz"));
		// The creator query element is keyed by a role id rather than an attribute id. Its
		// operation is set from the NOT operator's value before it is added, so the query is built
		// with the exclusion.
		QueryElement creator = new QueryElement(RoleId.ROLE_CREATOR, "Slowacki");
		creator.setOperation(LogicalOperator.NOT.getValue());
		query.addQueryElement(creator);
		// The "+collection:2" clause is passed in alongside the query elements, and the metadata
		// string is printed beside the result for comparison.
		print("advanced query of two elements, one NOT", query.prepareQueryStringInternal("+collection:2")
				+ "  (metadata: " + query.generateMetadataQueryString() + ")");

		// The event carries event id 1, service id 2, the publication as its element and user 4 as
		// its actor.
		ModifyElementMetadataEvent event = new ModifyElementMetadataEvent(new EventId(1L), new ServiceId(2L),
				publication.getId(), new UserId(4L));
		// formEvent gets only the class name and the parts the event exposes, so the element and
		// actor printed below come back from the property map. The cast holds because the class
		// name is ModifyElementMetadataEvent, a subclass of AbstractElementEvent.
		AbstractElementEvent rebuilt = (AbstractElementEvent) AbstractEvent.formEvent(event.getClass().getName(),
				event.getId(), event.getServiceId(), event.getTargetServiceId(), event.getTimestamp(), event.getProperties());
		print("metadata event rebuilt by name from " + event.getProperties().size() + " properties", rebuilt.getClass()
				.getSimpleName() + " of element " + rebuilt.getElementId() + " by actor " + rebuilt.getActorId());
		// The first array lists the event classes the matcher accepts, and the second lists the id
		// classes accepted as the event's element.
		ElementEventMatcher matcher = new ElementEventMatcher(new Class[] { ModifyElementMetadataEvent.class },
				new Class[] { PublicationId.class });
		// The second event differs in its element, an EditionId instead of a PublicationId, and in
		// its null event id, so the two results printed side by side show what the element class
		// does to the match.
		print("matched by a publication matcher", matcher.matchEvent(rebuilt) + " (the same event on an edition: "
				+ matcher.matchEvent(new ModifyElementMetadataEvent(null, new ServiceId(2L), new EditionId(12L), new UserId(4L)))
				+ ")");
	}

	/**
	 * The language switch is kept after the call, so callers see the publication in the last
	 * language described.
	 */
	private static String describe(Publication publication, String language) {
		publication.setLanguageName(language);
		return language + " \"" + publication.getDescription() + "\"";
	}

	/**
	 * Id and third constructor argument are null. The language set here is the one the storer
	 * writes beside the value.
	 */
	private static AttributeValue value(String language, String text) {
		AttributeValue value = new AttributeValue(null, TITLE, null);
		value.setLanguageName(language);
		value.setValue(text);
		return value;
	}

	/**
	 * The resource is resolved through RDFAttributeStorer's class loader. If it is absent,
	 * getResourceAsStream returns null and load throws NullPointerException.
	 */
	private static Properties shipped(String name) throws Exception {
		Properties properties = new Properties();
		InputStream in = RDFAttributeStorer.class.getClassLoader().getResourceAsStream(name);
		properties.load(in);
		in.close();
		return properties;
	}

	/**
	 * Pre-incremented in print, so the first line printed is numbered 1.
	 */
	private static int step = 0;

	private static void print(String what, Object result) {
		System.out.println(++step + ". " + what + ": " + result);
	}
}
