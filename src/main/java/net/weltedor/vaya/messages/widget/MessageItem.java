/*
 * Wraps a chat message for the list and lazily turns its body into HTML, parsing first and then
 * building. The result is cached, so every later rebind of the row reuses it.
 */
package net.weltedor.vaya.messages.widget;

import net.weltedor.vaya.messages.MessageHtmlBuilder;
import net.weltedor.vaya.messages.MessageTextParser;

import com.jalvatra.messaging.ChatMessage;

public class MessageItem 
{
	private ChatMessage message;
	
	private String cachedText;

	public MessageItem(ChatMessage message) 
	{
		this.message = message;
	}

	public ChatMessage getMessage() 
	{
		return message;
	}

	public String getText() 
	{
		// Built on the first call only. A changed message needs a new item, which is what
		// updateMessage creates.
		if (cachedText == null) 
		{
			cachedText = MessageHtmlBuilder.build(MessageTextParser.parse(getMessage().getBody()));
		}
		
		return cachedText;
	}
}
