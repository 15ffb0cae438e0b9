// Stand-in for the pbandk protobuf runtime: not the real library; only the members this project calls.
package pbandk

import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

interface Message {
    val descriptor: MessageDescriptor<out Message>

    interface Companion<T : Message> {
        val defaultInstance: T
        val descriptor: MessageDescriptor<T>
    }

    abstract class OneOf<V>(val value: V)
}

/**
 * Only fields is kept here; pbandk's own MessageDescriptor also exposes messageClass and
 * messageCompanion as properties.
 */
class MessageDescriptor<M : Message>(
    messageClass: KClass<M>,
    messageCompanion: Message.Companion<M>,
    val fields: Collection<FieldDescriptor<M, *>>
)

class FieldDescriptor<M : Message, F>(
    messageDescriptor: () -> MessageDescriptor<M>,
    val name: String,
    number: Int,
    type: Type,
    val value: KProperty1<M, F>,
    oneofMember: Boolean = false,
    val jsonName: String? = null
) {
    sealed class Type {
        sealed class Primitive<KotlinT : Any> : Type() {
            class String : Primitive<kotlin.String>()
        }

        class Message<T : pbandk.Message>(messageCompanion: pbandk.Message.Companion<T>) : Type()

        class Repeated<T : Any>(valueType: Type) : Type()

        class Map<K, V>(keyType: Type, valueType: Type) : Type()
    }
}

/**
 * Holds no bytes in this stub, unlike pbandk's ByteArr, which keeps the array as a public
 * property.
 */
class ByteArr(array: ByteArray)
