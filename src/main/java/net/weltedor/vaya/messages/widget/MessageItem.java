package net.weltedor.vaya.messages.widget;

import net.weltedor.vaya.messages.MessageHtmlBuilder;
import net.weltedor.vaya.messages.MessageTextParser;

import com.jalvatra.messaging.Message2;

/**
 * Wraps a message with its HTML rendering, built lazily on first use and then kept.
 */
public class MessageItem 
{
	private Message2 message;
	
	private String cachedText;

	public MessageItem(Message2 message) 
	{
		this.message = message;
	}

	public Message2 getMessage() 
	{
		return message;
	}

	public String getText() 
	{
		// The cache is never cleared, so a changed body needs a new item.
		if (cachedText == null) 
		{
			cachedText = MessageHtmlBuilder.build(MessageTextParser.parse(getMessage().getBody()));
		}
		
		return cachedText;
	}
}
